/*
 * Handles an aircraft-aircraft collision: crash sound, at most one countdown decrement, then both
 * aircraft stopped.
 */
package app.game;

public final class ContactHandler implements CollisionListener {

    private GameScene scene;

    public ContactHandler(final GameScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onCollision(final Aircraft aircraft, final Aircraft other) {
        SoundManager.playSound(SoundManager.crashlandSoundId);
        // Both flags are read before stop() runs, so a pair where either was already stopped
        // doesn't decrement the countdown again.
        if (!other.stopped && !aircraft.stopped) {
            scene.decrementCountdown();
        }
        other.stop();
        aircraft.stop();
    }
}
