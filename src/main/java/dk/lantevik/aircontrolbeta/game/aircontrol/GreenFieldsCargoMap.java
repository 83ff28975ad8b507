/*
 * Sets up the cargo variant of the green fields map, the map GreenFieldsMap.createMap returns.
 * After the base-class load it reads the offset, tile scale and map scale to place two routes and
 * size five plane spawns. The routes take the same first four arguments as GreenFieldsMap's two
 * main routes but no extra paths, each with its own SingleTouchControl. The wave, delay, interval
 * and extra palette tables are static and returned by the getters.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.BezierTarget;
import app.game.SingleTouchControl;
import app.game.Textures;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.TextureLibrary;

public class GreenFieldsCargoMap extends ScaledAndCroppedMap {
	/**
	 * Five wave sizes, fourteen wave delays and seven spawn intervals, each table its own length.
	 */
	private static final int[] waveSizes = { 4, 4, 6, 6, 6 };
	private static final int[] waveDelays = {3000, 5000, 6000, 6500, 7000, 7000, 7000, 7000, 6500, 6000, 5500, 5000, 4500, 4000};
	private static final int[] spawnIntervals = { 6000, 5500, 5500, 5500, 5000, 5000, 5000 };
	private static final int[] indices = { 1, 4 };

	public GreenFieldsCargoMap() {
		super(MapSeries.CargoMap, R.string.map_title_green_fields_cargo, false, R.raw.map_greenfields, 480);
	}

	@Override
	protected final void load(int scaledWidthParam, int scaledHeightParam, TextureLibrary textures) {
		super.load(scaledWidthParam, scaledHeightParam, textures);
		// A new array on each load; DesertCargoModeMap's palette holds these four values plus one
		// more.
		setPaletteIds(new int[] { -1090319, -12461239, -959377, -12997924 });
		final int scaleWidth = getOffsetX();
		final float planeScale = getTileScale();
		final float scale = getMapScale();

		setRoutes(new BezierTarget[] {
			new BezierTarget(282, 177, 441, 177, scaleWidth, planeScale * scale, planeScale, new SingleTouchControl()),
			new BezierTarget(446, 334, 538, 254, scaleWidth, planeScale * scale, planeScale, new SingleTouchControl()),
		});

		// Read from getTileScale a second time for the spawns; the five spawns copy
		// DesertCargoModeMap's arguments and setPlanes order.
		final float planeScale2 = getTileScale();
		PlaneSpawn plane5 = new PlaneSpawn(2.0f, 0, 1.05f, 15, 0, planeScale2, Textures.get(Textures.MEDIUM_PLANE));
		PlaneSpawn plane6 = new PlaneSpawn(2.0f, 2, 1.05f, 15, 0, planeScale2, Textures.get(Textures.LARGE_PLANE));
		PlaneSpawn plane1 = new PlaneSpawn(2.0f, 0, 1.05f, 11, 0, planeScale2, Textures.get(Textures.SMALL_PLANE));
		
		PlaneSpawn plane2 = new PlaneSpawn(2.0f, 6, 1.05f, 12, 0, planeScale2, Textures.get(Textures.CARGO_PLANE));
		PlaneSpawn plane3 = new PlaneSpawn(2.0f, 10, 1.05f, 12, 0, planeScale2, Textures.get(Textures.CARGO_JET));
		
		setPlanes(new PlaneSpawn[] { plane2, plane3, plane5, plane6, plane1});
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
