/*
 * Abstract SceneElement base whose constructor only passes its ObjectPools to the superclass.
 */
package app.game;

public abstract class AbstractComponentBase extends SceneElement {
    public AbstractComponentBase(final ObjectPools pool) {
        super(pool);
    }
}
