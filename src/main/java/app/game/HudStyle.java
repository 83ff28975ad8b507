/*
 * Reads the shared paint's color on each call; nothing is cached.
 */
package app.game;

import dk.lantevik.opengl.Assets;

/**
 * Colors of the HUD text.
 */
final class HudStyle {

	/** The color of the HUD glyph paint. */
	static int getColor() {
		return Assets.hudPaint.getColor();
	}
}
