/*
 * Supplies bitmaps to the OpenGL layer by building a gradient from a width, height, edge fraction
 * and fade fraction fixed at construction.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;

import dk.lantevik.opengl.BitmapProvider;

final class BitmapLoader implements BitmapProvider {

	private final float edgeFraction;
	private final float fadeFraction;
	private final int height;
	private final int width;

	public BitmapLoader(int width, final int height, float edgeFraction,
			float fadeFraction) {
		this.width = width;
		this.height = height;
		this.edgeFraction = edgeFraction;
		this.fadeFraction = fadeFraction;
	}

	@Override
	public final Bitmap createBitmap(Context context, int id, boolean bounded) {
		// Context, id and bounded are ignored, so every request gets a gradient from the same four
		// stored values.
		return GradientBackground.createGradientBitmap(width, height, edgeFraction, fadeFraction);
	}
}
