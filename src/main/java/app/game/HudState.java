/*
 * A static volatile flag, so all readers on any thread see one shared value.
 */
package app.game;

/**
 * Whether the HUD is hidden. Nothing in the game hides it, so it stays shown.
 */
final class HudState {

	private static volatile boolean hidden;

	static boolean isHidden() {
		return hidden;
	}
}
