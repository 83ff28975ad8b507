package app.game;

final class Constants {
	/**
	 * Copies ResourceIds.BASE when the class is initialised.
	 */
	static final int VALUE = ResourceIds.BASE;

	/** Number of profiler slots (game.ProfileSection). */
	static final int PROFILE_COUNT = 3;
}
