package app.game;

public final class ContactHandler implements BallListener {

    private GameScene world;

    public ContactHandler(final GameScene world2) {
        world = world2;
    }

    @Override
    public final void onBallChanged(final Aircraft activeSprite, final Aircraft new_name) {
        SoundManager.playSound(SoundManager.crashlandSoundId);
        // This check runs before the stop() calls below, so a contact where either ball is already
        // stopped starts no countdown.
        if (!new_name.stopped && !activeSprite.stopped) {
            world.decrementCountdown();
        }
        new_name.stop();
        activeSprite.stop();
    }
}
