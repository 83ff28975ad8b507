/*
 * Sets up the cargo variant of the desert river map, the map DesertMap.createMap returns. load
 * reads the desert bitmap's height from its bounds, derives a background scale and the widening
 * factor from DesertMap.aspectScale, and decodes the background through the TextureLibrary. It
 * then sets two routes and five plane spawns. The routes take the same first four arguments as
 * DesertMap's two main routes but no extra paths, and each gets its own SingleTouchControl.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.BezierTarget;
import app.game.Bitmaps;
import app.game.GameResources;
import app.game.SingleTouchControl;
import app.game.Textures;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public class DesertCargoModeMap extends GameMap {

	private static final int[] palette = { -1090319, -12461239, -2381247, -959377, -12997924 };
	private static final int[] waveSizes = { 4, 4, 6, 6, 6 };
	private static final int[] waveDelays = { 3000, 5000, 6000, 6500, 7000, 7000, 7000, 7000, 6500, 6000, 5500, 5000 };
	private static final int[] spawnIntervals = { 6000, 5500, 5500, 5500 };
	private static final int[] indices = { 1, 4, 10 };
	private Texture background;
	/**
	 * Set in load and read only there, for the background loader and the route scales.
	 */
	private float scaleFactor;

	public DesertCargoModeMap() {
		super(MapSeries.CargoMap, R.string.map_title_desert_river_cargo, false);
	}

	@Override
	protected final void load(int scaledWidthParam, int scaledHeightParam, TextureLibrary textures) {
		final int height = Bitmaps.decodeBounds(GameResources.getResources(), R.raw.map_desert).outHeight;
		setPaletteIds(palette);
		// The bitmap height cancels out of planeScale, which is height * (scaledHeightParam /
		// height) / 480, so a 720-pixel-high screen gives 1.5, up to float rounding, whatever the
		// bitmap's size.
		float scale = (float) scaledHeightParam / height;
		scaleFactor = DesertMap.aspectScale(scaledWidthParam, scaledHeightParam);
		background = textures.getOrDecodeTexture(R.raw.map_desert,
				new ScaledBitmapLoader(scaledWidthParam, scaledHeightParam, 0, 0, scale, scaleFactor));

		// set bezier path
		//// bezier curves
		float planeScale = (height * scale) / 480;
		setRoutes(new BezierTarget[] {
			new BezierTarget(508, 398, 280, 398, 0, scaleFactor * planeScale, planeScale, new SingleTouchControl()),
			new BezierTarget(127, 158, 129, 319, 0, planeScale * scaleFactor, planeScale, new SingleTouchControl()),
		});

		// All five spawns share the 2.0f, 1.05f and 0 arguments and differ only in the second and
		// fourth arguments and their texture.
		PlaneSpawn plane5 = new PlaneSpawn(2.0f, 0, 1.05f, 15, 0, planeScale, Textures.get(Textures.MEDIUM_PLANE));
		PlaneSpawn plane6 = new PlaneSpawn(2.0f, 2, 1.05f, 15, 0, planeScale, Textures.get(Textures.LARGE_PLANE));
		PlaneSpawn plane1 = new PlaneSpawn(2.0f, 0, 1.05f, 11, 0, planeScale, Textures.get(Textures.SMALL_PLANE));
		PlaneSpawn plane2 = new PlaneSpawn(2.0f, 6, 1.05f, 12, 0, planeScale, Textures.get(Textures.CARGO_PLANE));
		PlaneSpawn plane3 = new PlaneSpawn(2.0f, 10, 1.05f, 12, 0, planeScale, Textures.get(Textures.CARGO_JET));

		// set planes
		setPlanes(new PlaneSpawn[] { plane2, plane3, plane5, plane6, plane1});
	}

	/**
	 * Returns null until load has decoded the background.
	 */
	@Override
	public final Texture getBackground() {
		return background;
	}

	@Override
	public final int getSpawnIntervalStep() {
		return 30;
	}

	@Override
	public final int getWaveDelayStep() {
		return 30;
	}

	@Override
	public final int[] getSpawnIntervals() {
		return spawnIntervals;
	}

	@Override
	public final int[] getWaveDelays() {
		return waveDelays;
	}

	@Override
	public final int[] getWaveSizes() {
		return  waveSizes;
	}

	@Override
	public final int[] getExtraPaletteIds() {
		return indices;
	}

	@Override
	public final boolean hasBoss() {
		return true;
	}

	@Override
	public final boolean isCropped() {
		return true;
	}

	/**
	 * Throws on every call; this map has no derived map.
	 */
	@Override
	public final GameMap createMap() {
		throw new UnsupportedOperationException();
	}
}
