/*
 * Base for pooled game objects: subclasses define update, and release hands the object back to its
 * pool if one is set.
 */
package app.game;

import dk.lantevik.opengl.BaseObject;

public abstract class GameObject extends BaseObject {
    public ObjectPool pool;

    public void release() {
        if (this.pool != null) {
            this.pool.release(this);
        }
    }

    public abstract void update();
}
