/*
 * Pooled event carrying an enabled flag and an x, y position. create obtains an instance and fills
 * all three fields.
 */
package app.game;

public class FastForwardEvent extends AbstractComponentBase {
    public boolean enabled;
    private int x;
    private int y;
    
    public FastForwardEvent(ObjectPools pools) {
        super(pools);
    }
    
    /**
     * The instance comes from the pool, and all three fields are overwritten so no value from
     * earlier use remains.
     */
    public static FastForwardEvent create(ObjectPools pools, int x, int y, boolean enabled) {
        FastForwardEvent spriteEmitter = (FastForwardEvent) pools.obtain(FastForwardEvent.class);
        spriteEmitter.enabled = enabled;
        spriteEmitter.x = x;
        spriteEmitter.y = y;
        return spriteEmitter;
    }
}
