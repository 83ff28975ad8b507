/*
 * Callback that checkCollisions uses to report an exact part overlap.
 */
package app.game;

public interface CollisionListener {
	/**
	 * Receives the two aircraft whose hitboxes overlap.
	 */
	void onCollision(Aircraft aircraft, Aircraft other);
}
