/*
 * Draws a texture onto the shared canvas. It folds centering, horizontal flip, scale, rotation and
 * opacity into one static matrix and paint that every sprite reuses, and applies an optional tint
 * through a cached color filter.
 */
package dk.lantevik.opengl;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapSprite extends DrawableBitmap {

	private static Matrix tempMatrix = new Matrix();
	private static Paint tempPaint = new Paint();
	private static ColorFilterCache colorFilters = new ColorFilterCache();

	@Override
	public final void draw(float posX, float posY) {
		final Texture texture = this.texture;
		if (texture != null && texture.bitmap != null) {
			final float a = this.opacity;
			final int tint = this.tint;
			final float sx = this.scaleX;
			final float sy = this.scaleY;
			float tw = texture.width * sx;
			float th = texture.height * sy;
			if (this.centered) {
				posX -= tw / 2.0f;
				posY -= th / 2.0f;
			}
			// A white tint means no tint.
			if (tint != Color.WHITE) {
				tempPaint.setColorFilter(ColorFilterCache.getFilter(tint));
			}
			final Matrix m = tempMatrix;
			m.reset();
			if (this.horzFlip) {
				m.setScale(-1, 1);
				// Mirroring puts x in [-width, 0], and shifting by the unscaled width brings it
				// back: with width 32, x 0 maps to 32 and x 32 maps to 0.
				m.postTranslate(texture.width, 0);
			}
			if (this.vertFlip) {
				throw new UnsupportedOperationException("vertflip");
			}
			m.postScale(sx, sy);
			if (this.rotation != 0) {
				// The pivot is a fraction of the scaled size: centerX 0.5 with tw 64 rotates about
				// x 32.
				m.postRotate(this.rotation, this.centerX * tw, this.centerY * th);
			}
			m.postTranslate(posX, posY);
			tempPaint.setAlpha((int) (a * 255));
			CanvasHolder.sharedCanvas.drawBitmap(texture.bitmap, m, tempPaint);
			// Clearing the filter stops a tint from leaking into later untinted draws, which never
			// set a filter of their own.
			if (tint != Color.WHITE) {
				tempPaint.setColorFilter(null);
			}
		}
	}

}
