package app.game;

/**
 * Shared BallListener that ignores every change; INSTANCE can stand in for a listener.
 */
public final class NoOpItemListener implements BallListener {
    public static final NoOpItemListener INSTANCE = new NoOpItemListener();

    private NoOpItemListener() {
    }

    @Override
    public final void onBallChanged(final Aircraft oldItem, final Aircraft newItem) {
    }
}
