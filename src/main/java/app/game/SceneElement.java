/*
 * Pooled object that returns itself to its owning pools on release, if it has one.
 */
package app.game;

public abstract class SceneElement {
    protected final ObjectPools host;

    public SceneElement(ObjectPools host) {
        this.host = host;
    }

    public void release() {
        if (host != null) {
            host.recycle(this);
        }
    }
}
