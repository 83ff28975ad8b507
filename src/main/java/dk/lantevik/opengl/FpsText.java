/*
 * A pooled drawable that turns the FrameTimer rate into text in prepare and draws it in draw, one
 * glyph per digit from left to right. Set must supply a font before draw runs. Reset drops the
 * font and the text.
 */
package dk.lantevik.opengl;

import app.game.FrameTimer;

/**
 * Draws the frame rate with the HUD glyphs in one color.
 */
public final class FpsText extends Renderable {

	private final DrawableBitmap glGlyph = new DrawableBitmap();
	private final BitmapSprite canvasGlyph = new BitmapSprite();
	private Texture[] font;
	private int color;
	private String text = "";

	@Override
	public final void reset() {
		font = null;
		text = "";
	}

	public final void set(int color, Texture[] font) {
		this.color = color;
		this.font = font;
	}

	/** Takes the current frame rate as the text. */
	public final void prepare() {
		text = String.valueOf(FrameTimer.getFps());
	}

	@Override
	public final void draw(float x, float y) {
		// The Canvas glyph is used while a shared canvas exists, and the GL glyph otherwise.
		DrawableBitmap glyph = CanvasHolder.sharedCanvas != null ? canvasGlyph : glGlyph;
		glyph.setTint(color);
		for (int i = 0; i < text.length(); i++) {
			// Indexes the font by digit value, so the font holds the glyphs for '0' to '9' in
			// order. For example, "58" draws font[5] and then font[8].
			Texture texture = font[text.charAt(i) - '0'];
			glyph.setTexture(texture);
			glyph.draw(x, y);
			// Advances by the glyph's source width so the digits sit side by side.
			x += texture.width;
		}
	}
}
