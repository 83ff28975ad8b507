/*
 * Object manager restricted to PrioritizedEntity transitions. It starts with a shared IdleScene in
 * both its active and pending lists. Each accepted add flags a sort, which flushPending performs
 * once on the active list after the superclass moves pending objects.
 */
package app.game;

public final class PendingTransitionSprite extends ObjectManager {
    private static final IdleScene defaultState = new IdleScene();
    private PrioritizedEntity pendingTransition;
    private boolean hasPendingSwap;

    public PendingTransitionSprite() {
        init();
    }

    public PendingTransitionSprite(final int initialCapacity) {
        super(initialCapacity);
        init();
    }

    private void init() {
        hasPendingSwap = false;
        getActive().add(defaultState);
        getPending().add(defaultState);
        pendingTransition = new IdleScene();
    }

    @Override
    public final void flushPending() {
        super.flushPending();
        if (hasPendingSwap) {
            getActive().sort();
            hasPendingSwap = false;
        }
    }

    @Override
    public final void add(final GameObject transition) {
        // Only transition events are accepted
        if (transition instanceof PrioritizedEntity) {
            super.add(transition);
            // Sorting is deferred to flushPending, so several adds cost only one sort.
            hasPendingSwap = true;
        }
    }
}
