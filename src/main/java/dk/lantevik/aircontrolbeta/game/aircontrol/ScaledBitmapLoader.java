package dk.lantevik.aircontrolbeta.game.aircontrol;

import android.content.Context;
import android.graphics.Bitmap;

import app.game.Bitmaps;

import dk.lantevik.opengl.BitmapProvider;

/**
 * Decodes a bitmap resource scaled and shifted to fit the target size.
 */
public final class ScaledBitmapLoader implements BitmapProvider {

	private final int width;
	private final int height;
	private final int offsetY;
	private final int offsetX;
	private final float scale;
	private final float baseScale;

	/**
	 * @param width
	 *            target width
	 * @param height
	 *            target height
	 * @param offsetX
	 *            horizontal offset
	 * @param offsetY
	 *            vertical offset
	 * @param scale
	 *            scale applied to both axes
	 * @param baseScale
	 *            additional horizontal scale
	 */
	public ScaledBitmapLoader(final int width, final int height,
			final int offsetX, final int offsetY, final float scale,
			final float baseScale) {
		this.width = width;
		this.height = height;
		this.offsetY = offsetY;
		this.offsetX = offsetX;
		this.scale = scale;
		this.baseScale = baseScale;
	}

	@Override
	public final Bitmap createBitmap(final Context context,
			final int resourceId, final boolean deterministic) {
		// The horizontal scale includes baseScale, while the vertical scale is scale alone, so
		// only the width follows the map scale. RGB_565 has no alpha channel.
		return Bitmaps.createScaled(resourceId, scale * baseScale, scale,
				offsetX, offsetY, width, height, Bitmap.Config.RGB_565);
	}

}
