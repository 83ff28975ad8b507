package app.game;

/**
 * Component with one public Ball slot, null until set.
 */
public class ItemHolder extends AbstractComponentBase {

    public ItemHolder(final ObjectPools pools) {
        super(pools);
    }

    public Ball item;
}
