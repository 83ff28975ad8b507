/*
 * Built from the object pools; callers write the offsets directly, with no validation.
 */
package app.game;

/**
 * Component with an integer x/y offset; both fields are public and start at zero.
 */
public class PauseEvent extends AbstractComponentBase {
    public int offsetX;
    public int offsetY;

    public PauseEvent(ObjectPools pools) {
        super(pools);
    }
}
