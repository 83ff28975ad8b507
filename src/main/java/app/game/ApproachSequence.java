/*
 * Runs the first cargo demo. Each wave spawns the first plane type on the first route. Every
 * landing result, landed or not, schedules the next wave with a delay of 1000.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsCargoMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

/**
 * First cargo demo: a cargo plane flies in and lands on the first runway, again and again.
 */
public final class ApproachSequence extends CargoMapScene {

	public ApproachSequence(GreenFieldsCargoMap map) {
		super(map);
	}

	@Override
	protected final void spawnWave(int width, int height) {
		approach(this, settings.getPlanes()[0], 0, settings.getRoutes()[0]);
	}

	@Override
	protected final void onLandingResult(boolean landed) {
		scheduleNextWave(1000);
	}

	/**
	 * Spawns the plane 300 pixels before the start of the route, heading along it, with a path
	 * that ends on the route.
	 */
	static void approach(CargoMapScene scene, PlaneSpawn type, int color, BezierTarget route) {
		float length = Geometry.distance(route.startX, route.startY, route.endX, route.endY);
		// (nx, ny) is the unit direction from the route start to its end.
		float nx = (route.endX - route.startX) / length;
		float ny = (route.endY - route.startY) / length;
		int[] xs = new int[3];
		int[] ys = new int[3];
		for (int i = 0; i < 3; i++) {
			// With i = 0, 1 and 2 the points lie 300, 150 and 0 behind the start. A route heading
			// +x from (500, 200) gives (200,200), (350,200) and (500,200).
			xs[i] = (int) (route.startX - nx * 150 * (2 - i));
			ys[i] = (int) (route.startY - ny * 150 * (2 - i));
		}
		scene.spawnAlongPath(type, color, xs, ys);
	}
}
