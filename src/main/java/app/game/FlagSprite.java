package app.game;

public class FlagSprite extends AbstractComponentBase {
    public boolean enabled;
    private int x;
    private int y;
    
    public FlagSprite(ObjectPools pools) {
        super(pools);
    }
    
    /**
     * The instance comes from the pool, and all three fields are overwritten so no value from
     * earlier use remains.
     */
    public static FlagSprite create(ObjectPools pools, int x, int y, boolean enabled) {
        FlagSprite spriteEmitter = (FlagSprite) pools.obtain(FlagSprite.class);
        spriteEmitter.enabled = enabled;
        spriteEmitter.x = x;
        spriteEmitter.y = y;
        return spriteEmitter;
    }
}
