/*
 * Sets up the green fields air-control level on ScaledAndCroppedMap, passing the green fields
 * bitmap to the base constructor. load first runs the base-class load, then reads its offset and
 * scales. It builds four spawns in three filters, and sets two BezierTargets, each extended with
 * four extra paths, plus one emitter. The medium and large planes are tied to the first route, the
 * small plane to the second and the helicopter to the emitter. createMap returns a new
 * GreenFieldsCargoMap, the cargo counterpart.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.AircraftTypeFilter;
import app.game.BezierTarget;
import app.game.PositionedItem;
import app.game.Textures;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.TextureLibrary;

public class GreenFieldsMap extends ScaledAndCroppedMap {

	/**
	 * Returned by getWaveSizes. It has 11 entries from 3 to 16.
	 */
	private static final int[] waveSizes = { 3, 3, 5, 6, 8, 8, 12, 13, 13, 13, 16 };
	/**
	 * Returned by getSpawnIntervals. It has 20 entries falling from 6000 to 2675.
	 */
	private static final int[] spawnIntervals = {6000, 5750, 5500, 5250, 5000, 4500, 4100, 3750, 3500, 3300, 
												3200, 3100, 3000, 2950, 2900, 2850, 2800, 2750, 2700, 2675 };
	/**
	 * Returned by getWaveDelays. It has 22 entries that rise to 6000 and then fall to 3000.
	 */
	private static final int[] waveDelays = {3000, 3000, 3000, 4500, 5000, 5500, 6000, 6000, 5500, 5000,
												5000, 5000, 5000, 4500, 4500, 4500, 4500, 4500, 4500, 4000, 3500, 3000};
	/**
	 * Same three values as DesertMap's palette, handed to setPaletteIds on each load.
	 */
	private static int[] palette = { -959377, -12997924, -4076288  };
	/**
	 * The filters live in fields but are read only inside load, each by one route or the emitter.
	 */
	private AircraftTypeFilter planeLayers;
	private AircraftTypeFilter cargoLayers;
	private AircraftTypeFilter groundLayers;
	/**
	 * Passed as the fifth PlaneSpawn argument: 0 for the medium and large planes, 1 for the small
	 * plane, 2 for the helicopter.
	 */
	private int baseLayer = 0;
	private int middleLayer = 1;
	private int topLayer = 2;

	public GreenFieldsMap() {
		super(MapSeries.AirControl, R.string.map_title_green_fields, false, R.raw.map_greenfields, 480);
	}

	@Override
	protected final void load(int scaledWidthParam, int scaledHeightParam, TextureLibrary textures) {
		super.load(scaledWidthParam, scaledHeightParam, textures);
		setPaletteIds(palette);
		final float planeScale = getTileScale();
		final float scale = getMapScale();
		final int scaleWidth = getOffsetX();

		PlaneSpawn plane5 = new PlaneSpawn(2.0f, 0, 1.55f, 15, baseLayer, planeScale, Textures.get(Textures.MEDIUM_PLANE));

		// The large plane differs from the medium one only in its second argument, 2, its third
		// argument, 2.4f, and its texture.
		PlaneSpawn plane6 = new PlaneSpawn(2.0f, 2, 2.4f, 15, baseLayer, planeScale, Textures.get(Textures.LARGE_PLANE));
		planeLayers = new AircraftTypeFilter(plane5, plane6);
		
		PlaneSpawn plane1 = new PlaneSpawn(2.0f, 0, 1.05f, 11, middleLayer, planeScale, Textures.get(Textures.SMALL_PLANE));
		cargoLayers = new AircraftTypeFilter(plane1);

		PlaneSpawn plane2 = new PlaneSpawn(2.0f, 0, 0.81f, 10.5f, topLayer, planeScale, 
				Textures.get(Textures.HELICOPTER_1), Textures.get(Textures.HELICOPTER_2), Textures.get(Textures.HELICOPTER_3));
		groundLayers = new AircraftTypeFilter(plane2);
		
		setPlanes(new PlaneSpawn[] { plane5, plane6, plane1, plane2 });

		// set bezier path
		BezierTarget player2black = new BezierTarget(282, 177, 441, 177, scaleWidth, planeScale * scale, planeScale, planeLayers);
		// Each extra path here holds six ints; its last four equal the last four of the matching
		// black2plane path, so the two routes end on the same four tails.
		player2black.addPath(new int[] { 633, 177, 640, 207, 631, 223 }, scaleWidth, planeScale * scale, planeScale);
		player2black.addPath(new int[] { 666, 177, 667, 207, 658, 223 }, scaleWidth, planeScale * scale, planeScale);
		player2black.addPath(new int[] { 699, 177, 697, 207, 683, 231 }, scaleWidth, planeScale * scale, planeScale);
		player2black.addPath(new int[] { 702, 177, 720, 215, 710, 237 }, scaleWidth, planeScale * scale, planeScale);
		
		BezierTarget black2plane = new BezierTarget(446, 334, 538, 254, scaleWidth, planeScale * scale, planeScale, cargoLayers);
		// These paths hold eight ints and all start with 573, 223, and the last two both use 699,
		// 190 as their second pair.
		black2plane.addPath(new int[] { 573, 223, 633, 190, 640, 207, 631, 223 }, scaleWidth, planeScale * scale, planeScale);
		black2plane.addPath(new int[] { 573, 223, 666, 190, 667, 207, 658, 223 }, scaleWidth, planeScale * scale, planeScale);
		black2plane.addPath(new int[] { 573, 223, 699, 190, 697, 207, 683, 231 }, scaleWidth, planeScale * scale, planeScale);
		black2plane.addPath(new int[] { 573, 223, 699, 190, 720, 215, 710, 237 }, scaleWidth, planeScale * scale, planeScale);
		
		setRoutes(new BezierTarget[] { player2black, black2plane });

		// The single emitter is the only place the helicopter's groundLayers filter is used.
		setEmitters(new PositionedItem[] {
			new PositionedItem(616, 291, scaleWidth, planeScale * scale, planeScale, groundLayers)
		});
	}

	@Override
	public final int getSpawnIntervalStep() {
		return 10;
	}

	@Override
	public final int getWaveDelayStep() {
		return 10;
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
	public final boolean hasBoss() {
		return true;
	}

	@Override
	public final boolean isCropped() {
		return true;
	}

	/**
	 * Builds a new GreenFieldsCargoMap on each call rather than caching one.
	 */
	@Override
	public final GameMap createMap() {
		return new GreenFieldsCargoMap();
	}
}
