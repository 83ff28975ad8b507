/*
 * Entity whose update does nothing, so it can be scheduled without effect.
 */
package app.game;

public final class IdleScene extends PrioritizedEntity {

    @Override
    public final void update() {
    }
}
