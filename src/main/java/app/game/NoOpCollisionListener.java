/*
 * The private constructor leaves INSTANCE as the only object. It holds no state, so one instance
 * serves every caller.
 */
package app.game;

/**
 * Shared CollisionListener that ignores every collision; INSTANCE can stand in for a listener.
 */
public final class NoOpCollisionListener implements CollisionListener {
    public static final NoOpCollisionListener INSTANCE = new NoOpCollisionListener();

    private NoOpCollisionListener() {
    }

    @Override
    public final void onCollision(final Aircraft aircraft, final Aircraft other) {
    }
}
