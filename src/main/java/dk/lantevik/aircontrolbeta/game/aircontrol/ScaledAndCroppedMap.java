/*
 * Adds backdrop handling to GameMap. load reads the bitmap's size, chooses a horizontal stretch
 * and a centring offset for the screen's aspect ratio, and decodes the backdrop through the
 * texture library. It then derives the tile scale that subclasses read after calling super.load.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import android.graphics.BitmapFactory;

import app.game.Bitmaps;
import app.game.GameResources;

import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public abstract class ScaledAndCroppedMap extends GameMap {

	private Texture background;
	private boolean ready;
	private final int bitmapResId;

	private int offsetX;
	private float tileScale;
	private float mapScale;

	private final int baseHeight;

	public ScaledAndCroppedMap(final MapSeries series, final int nameId,
			final boolean isPlayable, final int bitmapResId,
			final int baseHeight) {
		super(series, nameId, isPlayable);

		this.bitmapResId = bitmapResId;
		this.baseHeight = baseHeight;
	}

	@Override
	protected void load(final int gameWidth, final int gameHeight,
			final TextureLibrary mainLib) {
		final BitmapFactory.Options options = Bitmaps.decodeBounds(
				GameResources.getResources(), bitmapResId);
		final int width = options.outWidth;
		final int height = options.outHeight;

		// Three cases. Screens narrower than 3:2 get a horizontal scale below 1. Screens wider
		// than the bitmap get a stretch up to the screen's ratio. Otherwise the scale is 1, so the
		// image overhangs and offsetX goes negative. Example: a 1280×720 screen and a 1200×800
		// bitmap give a scale of about 1.185.
		if ((float) gameWidth / (float) gameHeight < 1.5f) {
			mapScale = (float) gameWidth / (float) gameHeight / 1.5f;
		} else if ((float) gameWidth / gameHeight > (float) width
				/ (float) height) {
			mapScale = (float) gameWidth / gameHeight
					/ ((float) width / (float) height);
		} else {
			mapScale = 1f;
		}

		// scale bitmap to display height
		float relativeScale = (float) gameHeight / (float) height;

		// In that example the scaled width is 1200 × 0.9 × 1.185 ≈ 1280, so offsetX is 0.
		offsetX = (gameWidth - (int) (width * relativeScale * mapScale)) / 2;

		final int offsetY = 0;

		final ScaledBitmapLoader loader = new ScaledBitmapLoader(gameWidth,
				gameHeight, offsetX, offsetY, relativeScale, mapScale);

		background = mainLib.getOrDecodeTexture(bitmapResId, loader);
		ready = true;

		// Reduces to gameHeight / baseHeight; for example, 720 / 752 ≈ 0.957.
		tileScale = height * relativeScale / (float) baseHeight;
	}

	protected final float getTileScale() {
		return tileScale;
	}

	protected final float getMapScale() {
		return mapScale;
	}

	protected final int getOffsetX() {
		return offsetX;
	}

	@Override
	public final Texture getBackground() {
		return background;
	}

	@Override
	public boolean isCropped() {
		return true;
	}

}
