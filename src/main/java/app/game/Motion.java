package app.game;

/**
 * Result of a line intersection: whether the lines are parallel, their distance when they are, and
 * the parameters t and u of the crossing point along each segment otherwise.
 */
final class Motion {
	boolean parallel;

	float distance, t, u;
}
