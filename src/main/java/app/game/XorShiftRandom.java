/*
 * Random subclass built on xorshift generators. A 32-bit state drives next, nextInt and nextFloat,
 * while a separate 64-bit state drives nextLong and nextDouble. Other Random methods go through
 * the overridden next. Both states start from the constructor seed, which must not be zero because
 * a zero xorshift state never changes.
 */
package app.game;

import java.util.Random;

public final class XorShiftRandom extends Random {
    
    /**
     * Shared instance seeded from System.nanoTime().
     */
    public static final XorShiftRandom shared = new XorShiftRandom();
    private long seed64;
    private int seed32;
    
    public XorShiftRandom() {
        this(System.nanoTime());
    }

    public XorShiftRandom(long seed) {
        super(seed);
        if (seed == 0)
            throw new IllegalArgumentException("Seed zero not allowed");
        seed64 = seed;
        seed32 = (int) seed;
    }
    
    @Override
    protected final int next(int nbits) {
        // 32 bit version
        seed32 ^= seed32 << 13;
        seed32 ^= seed32 >>> 7;
        seed32 ^= seed32 << 17;
        
        long bits = seed32;
        // Keeps the low nbits of the new state; for nbits 32 the mask is 0xFFFFFFFF and the whole
        // state is returned.
        bits = bits & ((1L << nbits) - 1);
        return (int)bits;
    }
    
    @Override
    public final int nextInt() {
        seed32 ^= seed32 << 13;
        seed32 ^= seed32 >>> 7;
        seed32 ^= seed32 << 17;
        return seed32;
    }
    
    @Override
    public final long nextLong() {
        long x = seed64;
        x ^= (x << 21);
        x ^= (x >>> 35);
        x ^= (x << 4);
        return seed64 = x;
    }
    
    @Override
    public final int nextInt(int exclusiveMax) {
        if (exclusiveMax <= 0)
            throw new IllegalArgumentException("n must be positive");

        // Update PRNG state
        seed32 ^= seed32 << 13;
        seed32 ^= seed32 >>> 7;
        seed32 ^= seed32 << 17;
        int x = seed32;

        if ((exclusiveMax & -exclusiveMax) == exclusiveMax) { // n is a power of 2
            if (exclusiveMax == 1)
                return 0;

            // bits = log2(exclusiveMax)
            int bits = 0;
            // Binary search for log2: for 8 only the 0xCCCCCCCC and 0xAAAAAAAA masks match, giving
            // 2 + 1 = 3.
            if ((exclusiveMax & 0xFFFF0000) != 0)
                bits = 16;
            if ((exclusiveMax & 0xFF00FF00) != 0)
                bits += 8;
            if ((exclusiveMax & 0xF0F0F0F0) != 0)
                bits += 4;
            if ((exclusiveMax & 0xCCCCCCCC) != 0)
                bits += 2;
            if ((exclusiveMax & 0xAAAAAAAA) != 0)
                bits += 1;

            // Fold all chunks of the state into the result
            int result = 0;
            final int mask = exclusiveMax - 1;
            // Folds the state in chunks of that many bits; for 8 that is ten 3-bit chunks, leaving
            // the top 2 bits unused.
            for (int remaining = 32; remaining >= bits; remaining -= bits) {
                result ^= x & mask;
                x >>>= bits;
            }
            
            return result;
        }
        else {
            // The sign bit is cleared so the remainder is never negative.
            return (x & 0x7fffffff) % exclusiveMax;
        }
        
    }
    
    @Override
    public final float nextFloat() {
        seed32 ^= seed32 << 13;
        seed32 ^= seed32 >>> 7;
        seed32 ^= seed32 << 17;
        // The low 24 bits divided by 2^24 give a value in [0, 1).
        return (seed32 & 0xffffff) / ((float)(1 << 24));
    }
    
    @Override
    public final double nextDouble() {
        long x = seed64;
        x ^= (x << 21);
        x ^= (x >>> 35);
        x ^= (x << 4);
        // The low 53 bits divided by 2^53 give a value in [0, 1).
        long rand = (seed64 = x) & 0x1fffffffffffffL;
        return rand / (double) (1L << 53);
    }
}
