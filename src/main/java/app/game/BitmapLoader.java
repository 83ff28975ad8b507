package app.game;

import android.content.Context;
import android.graphics.Bitmap;

import dk.lantevik.opengl.BitmapProvider;

final class BitmapLoader implements BitmapProvider {

	private final float scaleX;
	private final float scaleY;
	private final int size;
	private final int resId;

	public BitmapLoader(int bitmap, final int overdrawWidth, float scaleX,
			float scaleY) {
		this.resId = bitmap;
		this.size = overdrawWidth;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Ignores context, id and bounded. Every call builds the bitmap from the values given to the
	 * constructor.
	 */
	@Override
	public final Bitmap createBitmap(Context context, int id, boolean bounded) {
		return GradientBackground.createGradientBitmap(resId, size, scaleX, scaleY);
	}
}
