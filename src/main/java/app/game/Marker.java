/*
 * All three fields are final and set only by the constructor.
 */
package app.game;

/**
 * A debug marker: a circle of the given radius at a point.
 */
final class Marker {

	final float x;
	final float y;
	final float radius;

	Marker(float x, float y, float radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
	}
}
