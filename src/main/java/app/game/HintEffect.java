/*
 * Single-method contract; each implementation decides what hiding means for its effect.
 */
package app.game;

/**
 * A hint effect of the level (arrows, brackets, highlights) that the scene hides when a touch
 * gesture ends or a route snaps to a target.
 */
public interface HintEffect {
	void hide();
}
