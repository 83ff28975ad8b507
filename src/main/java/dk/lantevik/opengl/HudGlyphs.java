/*
 * Built once from a TextureLibrary: the constructor renders each glyph text into a new texture.
 * Queuing takes a DrawableBitmap from the stage's sprite pool for each glyph and puts it on the
 * draw queue at the HUD layer. Numbers are queued digit by digit from x, advancing by each digit's
 * scaled width.
 */
package dk.lantevik.opengl;

import android.graphics.Paint;

/**
 * The HUD's glyph sheet: digit glyphs, the two score icons and the FPS label, rendered once into
 * the texture library, and the calls that queue them.
 */
public final class HudGlyphs {

	/** HUD layer: over the scene. */
	private static final int LAYER = 50;
	/**
	 * Every icon and number is queued at this y.
	 */
	private static final float TOP = 2;

	public final Texture[] digits = new Texture[10];
	/** Glyphs of the FPS counter. */
	public final Texture[] font;
	public final Texture leftIcon;
	public final Texture rightIcon;
	/** The row of the score HUD, which the FPS counter goes below. */
	public final Texture headerRegion;
	/** Label in front of the FPS counter. */
	public final Texture counterRegion;

	public HudGlyphs(TextureLibrary textures) {
		for (int i = 0; i < digits.length; i++) {
			// digits[i] holds the glyph for the character i, so a digit character c maps to
			// digits[c - '0'].
			digits[i] = glyph(textures, String.valueOf(i));
		}
		// The FPS font is this same array, not a copy.
		font = digits;
		leftIcon = glyph(textures, "Score ");
		rightIcon = glyph(textures, "Best ");
		// The score HUD draws its glyphs at twice their size: the row is a digit's height at that size.
		Paint row = new Paint(Assets.hudPaint);
		// Only the copy is doubled, so the shared HUD paint keeps its size.
		row.setTextSize(2 * row.getTextSize());
		// The text "0" sets the row's height at double size.
		headerRegion = textures.decodeNewTexture(new TextBitmap(Assets.textRenderer, row, "0"));
		counterRegion = glyph(textures, "FPS ");
	}

	private static Texture glyph(TextureLibrary textures, String text) {
		return textures.decodeNewTexture(new TextBitmap(Assets.textRenderer, Assets.hudPaint, text));
	}

	private static void queue(Texture texture, float x, float y, float scale) {
		// BitmapSprite is also used as a DrawableBitmap, so sprites from either path's pool pass
		// this cast.
		DrawableBitmap sprite = (DrawableBitmap) RuntimeState.stage.spritePool.obtain();
		sprite.setTexture(texture);
		sprite.setUniformScale(scale);
		RuntimeState.drawQueue.draw(sprite, x, y, LAYER);
	}

	public static void drawIcon(Texture icon, float x, float scale) {
		queue(icon, x, TOP, scale);
	}

	public static void layoutRegion(Texture region, float x, int y) {
		// Regions are queued at their own size, at the given row.
		queue(region, x, y, 1);
	}

	public final void drawNumber(int value, float x, float scale) {
		String text = String.valueOf(value);
		for (int i = 0; i < text.length(); i++) {
			// A minus sign is skipped, so -25 queues the same glyphs as 25.
			if (text.charAt(i) == '-') {
				continue;
			}
			Texture digit = digits[text.charAt(i) - '0'];
			queue(digit, x, TOP, scale);
			// For example, scale 2 with 12-pixel-wide digits puts each digit 24 to the right of
			// the one before.
			x += digit.width * scale;
		}
	}
}
