/*
 * Renders a fixed text to a bitmap with the given TextRenderer and paint, ignoring the context,
 * resource id and scaling flag. The text is fixed at construction, either as given or as a
 * GameResources string followed by an unlocalized suffix.
 */
package dk.lantevik.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import app.game.GameResources;

/**
 * Provides a bitmap of a text rendered with a given paint.
 */
public final class TextBitmap implements BitmapProvider {

	private final String text;

	private final TextRenderer renderer;
	private final Paint paint;

	public TextBitmap(final TextRenderer renderer, final Paint paint, final int text, String unlocalized) {
		this(renderer, paint, GameResources.getString(text) + unlocalized);
	}
	
	public TextBitmap(final TextRenderer renderer, final Paint paint, String text) {
		this.renderer = renderer;
		this.paint = paint;
		this.text = text;
	}

	@Override
	public final Bitmap createBitmap(Context context, int resid, boolean scaled) {
		return renderer.render(text, paint);
	}	
}
