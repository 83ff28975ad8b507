package app.game;

public interface BallListener {
	/**
	 * Receives both the previous and the new ball.
	 */
	void onBallChanged(Aircraft oldBall, Aircraft newBall);
}
