package app.game;

/**
 * Component with an integer x/y offset; both fields are public and start at zero.
 */
public class ItemOffset extends AbstractComponentBase {
    public int offsetX;
    public int offsetY;

    public ItemOffset(ObjectPools pools) {
        super(pools);
    }
}
