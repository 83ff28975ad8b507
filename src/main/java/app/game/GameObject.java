package app.game;

import dk.lantevik.opengl.BaseObject;

public abstract class GameObject extends BaseObject {
    public ObjectPool manager;

    /**
     * Returns this object to its pool. Objects without a pool are left alone.
     */
    public void notifyManager() {
        if (this.manager != null) {
            this.manager.release(this);
        }
    }

    public abstract void update();
}
