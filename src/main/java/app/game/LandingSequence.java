/*
 * Each wave sends one plane along the second route. Every landing result, successful or not,
 * schedules the next wave with a delay of 1000.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsCargoMap;

/**
 * Second cargo demo: the first plane claims the second runway, then a plane of another type but
 * the same colour lands there too.
 */
public final class LandingSequence extends CargoMapScene {
	/**
	 * Counts results, not only successful landings. Its parity picks the plane: an even count
	 * gives planes[0] and an odd count gives planes[1].
	 */
	private int landings;

	public LandingSequence(GreenFieldsCargoMap map) {
		super(map);
	}

	@Override
	protected final void spawnWave(int width, int height) {
		ApproachSequence.approach(this, settings.getPlanes()[landings % 2], 0, settings.getRoutes()[1]);
	}

	@Override
	protected final void onLandingResult(boolean landed) {
		landings++;
		scheduleNextWave(1000);
	}
}
