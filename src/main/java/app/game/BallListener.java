package app.game;

public interface BallListener {
	/**
	 * Receives both the previous and the new ball.
	 */
	void onBallChanged(Ball oldBall, Ball newBall);
}
