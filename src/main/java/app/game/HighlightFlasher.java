/*
 * A render layer that turns restart() requests into a single pass over the aircraft on the next
 * update.
 */
package app.game;

/**
 * After a touch gesture ends, flashes the highlight of every plane that can still be steered and
 * has no runway or helipad yet.
 */
public final class HighlightFlasher extends RenderLayer {
	/**
	 * Volatile so that update() sees a restart() made on another thread; several restarts before
	 * one update still flash only once.
	 */
	private volatile boolean pending;

	public HighlightFlasher(GameContext context) {
		super(context);
	}

	public final void restart() {
		pending = true;
	}

	@Override
	public final void update() {
		if (!pending) {
			return;
		}
		pending = false;
		for (int i = 0; i < world.aircraftCount; i++) {
			Aircraft ball = world.aircraft[i];
			if (ball.enabled && ball.behaviour != null && !ball.behaviour.hasTarget()) {
				ball.sprite.restart();
			}
		}
	}
}
