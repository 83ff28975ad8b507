package app.game;

final class Constants {
	/**
	 * Copies ResourceIds.BASE when the class is initialised.
	 */
	static final int VALUE = ResourceIds.BASE;
}
