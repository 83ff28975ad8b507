package app.game;

/**
 * Component with one public Aircraft slot, null until set.
 */
public class SelectSpriteCommand extends AbstractComponentBase {

    public SelectSpriteCommand(final ObjectPools pools) {
        super(pools);
    }

    public Aircraft ball;
}
