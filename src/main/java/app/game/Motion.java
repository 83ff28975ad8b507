package app.game;

/**
 * Position, heading and moving flag of one object, held as plain fields.
 */
final class Motion {
	float x, y;

	float angle;

	boolean moving;
}
