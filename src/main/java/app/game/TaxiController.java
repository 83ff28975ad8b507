/*
 * Reacts to aircraft landings and path ends. onLanded freezes the body, stamps its deadline and
 * scores when countdown is positive. It then either gives a Bezier-landed flight a taxi path or
 * sets lifetime to deadline plus delay. onPathEnd sets lifetime only for Bezier shapes.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;

public final class TaxiController {
	private final GameWorld world;
	private final GameScene scene;
	private final int delay;
	private int index;
	private final boolean taxiSimulation;

	public TaxiController(GameScene scene, GameWorld world, int delay) {
		this.scene = scene;
		this.world = world;
		this.delay = delay;
		// The preference is read once at construction, so a later change has no effect on this
		// controller.
		this.taxiSimulation = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyTaxiSimulation);
	}

	/**
	 * Stops collision checks and movement and stamps the current world time as the deadline. The
	 * landing sound and point are taken only when countdown is above zero.
	 */
	public final void onLanded(Aircraft body, Shape shape, int countdown, int score) {
		body.collisionCheck = false;
		body.enabled = false;
		body.deadline = world.time;
		body.active = true;
		if (countdown > 0) {
			SoundManager.playSound(SoundManager.landedSoundId);
			scene.addPoint();
		}
		if (shape instanceof BezierTarget && body.behaviour instanceof FlightController) {
			if (taxiSimulation) {
				BezierTarget bezier = (BezierTarget) shape;
				// Scores under 50 always get a taxi path, and scores from 50 to 99 get one on a
				// 1-in-10 chance. The index advances so that successive landings take successive
				// paths.
				if (score < 100 && (score < 50 || DeviceInfo.random.nextInt(10) == 0)) {
					body.behaviour.setPath(bezier.getPath(index++));
				}
			}
		} else {
			body.lifetime = body.deadline + delay;
		}
	}

	public final void onPathEnd(Aircraft body, Shape shape) {
		if (shape instanceof BezierTarget) {
			// Non-flight behaviours and unfixed paths end at once; fixed paths stay for a further
			// delay.
			if (!(body.behaviour instanceof FlightController) || !body.behaviour.pathFixed) {
				body.lifetime = world.time;
			} else {
				body.lifetime = world.time + delay;
			}
		}
	}
}
