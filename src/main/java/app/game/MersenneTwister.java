/*
 * Random number generator with a 624-word state that overrides Random.next, so every inherited
 * Random method draws from it. Seeding fills the state either straight from one int, when built
 * with fixed true, or by mixing a key of ints into it; longs, byte arrays and int arrays are all
 * turned into such keys. next hands out tempered state words in order and regenerates the whole
 * state block when all 624 are used.
 */
package app.game;

import java.util.Random;

public final class MersenneTwister extends Random {
   private static final int A = -1727483681;
   private static final int[] MAG01 = new int[]{0, A};
   private int[] state;
   private int index;
   /**
    * Allocated on first use because setSeed can run from Random's constructor before this class's
    * field initializers have run.
    */
   private transient int[] seedBuffer;
   /**
    * When true, setSeed uses only the low 32 bits of the seed; otherwise both halves of the long
    * go through initByArray.
    */
   private boolean fixedSeed = false;

   public MersenneTwister() {
   }

   public MersenneTwister(long seed) {
      super(seed);
   }

   public MersenneTwister(boolean fixed) {
      // super(0L) already seeds through the overridden setSeed; the setSeed call below reseeds
      // once the mode is set.
      super(0L);
      fixedSeed = fixed;
      long seed;
      if(fixedSeed) {
         seed = 5489L;
      } else {
         seed = System.nanoTime();
      }

      this.setSeed(seed);
   }

   public MersenneTwister(byte[] bytes) {
      super(0L);
      this.initByArray(bytesToWords(bytes));
   }

   public MersenneTwister(int[] key) {
      super(0L);
      this.initByArray(key);
   }

   private final void initState(int seed) {
      if(state == null) {
         state = new int[624];
      }

      state[0] = seed;

      // This loop leaves index at 624, so the first next call regenerates the whole block before
      // reading from it.
      for(index = 1; index < 624; ++index) {
         state[index] = 1812433253 * (state[index - 1] ^ state[index - 1] >>> 30) + index;
      }

   }

   @Override
   public final void setSeed(long seed) {
      if(fixedSeed) {
         this.initState((int)seed);
      } else {
         if(seedBuffer == null) {
            seedBuffer = new int[2];
         }

         seedBuffer[0] = (int)seed;
         seedBuffer[1] = (int)(seed >>> 32);
         this.initByArray(seedBuffer);
      }

   }

   /**
    * Throws on an empty key, for example an empty byte array. Mixing runs max(624, key length)
    * steps, cycling through the key and wrapping the state index back to 1, then 623 more steps
    * without the key.
    */
   private void initByArray(int[] key) {
      int length = key.length;
      if(length == 0) {
         throw new IllegalArgumentException("Seed buffer may not be empty");
      }

      int count = 624 > length ? 624 : length;
      this.initState(19650218);
      int keyIndex = 0;
      int stateIndex = 1;

      for(; count > 0; --count) {
         state[stateIndex] = (state[stateIndex] ^ (state[stateIndex - 1] ^ state[stateIndex - 1] >>> 30) * 1664525) + key[keyIndex] + keyIndex;
         ++stateIndex;
         ++keyIndex;
         if(stateIndex >= 624) {
            state[0] = state[623];
            stateIndex = 1;
         }

         if(keyIndex >= length) {
            keyIndex = 0;
         }
      }

      for(int remaining = 623; remaining > 0; --remaining) {
         state[stateIndex] = (state[stateIndex] ^ (state[stateIndex - 1] ^ state[stateIndex - 1] >>> 30) * 1566083941) - stateIndex;
         if(++stateIndex >= 624) {
            state[0] = state[623];
            stateIndex = 1;
         }
      }

      // Forces the first word to have only its top bit set after mixing.
      state[0] = Integer.MIN_VALUE;
   }

   @Override
   protected final int next(int bits) {
      int y;
      // regenerate the whole state block once all words have been used
      if(index >= 624) {
         int k;
         // Words 0 to 226 mix with the word 397 ahead; words 227 to 622 then wrap to index k-227,
         // and word 623 pairs with word 0.
         for(k = 0; k < 227; ++k) {
            y = state[k] & -2147483648 | state[k + 1] & 2147483647;
            state[k] = state[k + 397] ^ y >>> 1 ^ MAG01[y & 1];
         }

         while(k < 623) {
            y = state[k] & -2147483648 | state[k + 1] & 2147483647;
            state[k] = state[k - 227] ^ y >>> 1 ^ MAG01[y & 1];
            ++k;
         }

         y = state[623] & -2147483648 | state[0] & 2147483647;
         state[623] = state[396] ^ y >>> 1 ^ MAG01[y & 1];
         index = 0;
      }

      y = state[index++];
      y ^= y >>> 11;
      y ^= y << 7 & -1658038656;
      y ^= y << 15 & -272236544;
      // Keeps the top bits of the tempered word. Example: next(8) shifts right by 24 and returns a
      // value from 0 to 255.
      return (y ^ y >>> 18) >>> 32 - bits;
   }

   /**
    * Packs bytes into ints little-endian, four per word, with a short last word. Example: 5 bytes
    * give 2 words, bytes[3..0] in the first and only bytes[4] in the second.
    */
   private static int[] bytesToWords(byte[] bytes) {
      int length = bytes.length;
      int count = bytes.length + 3 >>> 2;
      int[] words = new int[count];

      for(int i = 0; i < count; ++i) {
         int position = i + 1 << 2;
         if(position > length) {
            position = length;
         }

         --position;
         int word = bytes[position] & 255;
         while((position & 3) != 0) {
            --position;
            word = word << 8 | bytes[position] & 255;
         }

         words[i] = word;
      }

      return words;
   }
}
