/*
 * Sets up the desert river air-control level and holds the aspectScale helper that its cargo
 * variant also calls. load reads the desert bitmap's height and derives the background scale, the
 * widening factor and the plane scale. It then builds four spawns in three filters, two routes
 * each extended with three extra paths, one emitter and, last, the background texture. The medium
 * and large planes are tied to the first route, the small plane to the second and the helicopter
 * to the emitter. createMap returns a new DesertCargoModeMap, the cargo counterpart.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.AircraftTypeFilter;
import app.game.BezierTarget;
import app.game.Bitmaps;
import app.game.GameResources;
import app.game.PositionedItem;
import app.game.Textures;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public class DesertMap extends GameMap {

	/**
	 * Nine wave sizes, twelve wave delays and nineteen spawn intervals falling from 6000 to 3150;
	 * the three tables differ in length.
	 */
	private static final int[] waveSizes = { 4, 4, 6, 6, 8, 12, 12, 12, 16 };
	private static final int[] waveDelays = { 3000, 5000, 6000, 6000, 6000, 6000, 6000, 5500, 5500, 6000, 5000, 5000 };
	private static final int[] spawnIntervals = { 6000, 5750, 5500, 5250, 5000, 4750, 4500, 4350, 4150, 4000, 3900, 3800, 3700, 3600, 3500, 3400, 3300, 3200, 3150};
	/**
	 * Shared by every instance and handed to setPaletteIds on each load; GreenFieldsMap uses the
	 * same three values.
	 */
	private static int[] palette = { -959377, -12997924, -4076288 };
	private Texture background;
	/**
	 * Passed as the fifth PlaneSpawn argument: 0 for the medium and large planes, 1 for the small
	 * plane, 2 for the helicopter.
	 */
	private int baseLayer = 0;
	private int middleLayer = 1;
	private int topLayer = 2;

	public DesertMap() {
		super(MapSeries.AirControl, R.string.map_title_desert_river, false);
	}

	@Override
	protected final void load(int scaledWidthParam, int scaledHeightParam, TextureLibrary textures) {
		// load bitmap size
		final int height = Bitmaps.decodeBounds(GameResources.getResources(), R.raw.map_desert).outHeight;

		setPaletteIds(palette);

		// set scale for the background
		float scale = (float) scaledHeightParam / height;
		float scaleFactor = aspectScale(scaledWidthParam, scaledHeightParam);

		// set scale for the game objects
		float planeScale = (height * scale) / 480;

		PlaneSpawn plane5 = new PlaneSpawn(2.0f, 0, 1.25f, 15, baseLayer, planeScale, Textures.get(Textures.MEDIUM_PLANE));

		// The large plane differs from the medium one in all but the texture's role and layer:
		// 1.0f, 2, 2.0f and 17 against 2.0f, 0, 1.25f and 15.
		PlaneSpawn plane6 = new PlaneSpawn(1.0f, 2, 2.0f, 17, baseLayer, planeScale, Textures.get(Textures.LARGE_PLANE));
		AircraftTypeFilter player = new AircraftTypeFilter(plane5, plane6);

		PlaneSpawn plane1 = new PlaneSpawn(2.0f, 0, 1.1f, 11, middleLayer, planeScale, Textures.get(Textures.SMALL_PLANE));
		AircraftTypeFilter cargo = new AircraftTypeFilter(plane1);

		PlaneSpawn plane2 = new PlaneSpawn(1.5f, 1, 1.0f, 12, topLayer, planeScale, 
				Textures.get(Textures.HELICOPTER_1), Textures.get(Textures.HELICOPTER_2), Textures.get(Textures.HELICOPTER_3));
		AircraftTypeFilter enemies = new AircraftTypeFilter(plane2);
		
		// set planes
		setPlanes(new PlaneSpawn[] { plane5, plane6, plane1, plane2 });

		// set bezier path
		//// bezier curves
		int scaleWidth = 0;
		// Offset 0 here, where the ScaledAndCroppedMap-based maps pass getOffsetX; each addPath
		// array holds six ints, and its last four equal those of the matching cargo2black path, so
		// both routes finish on the same three tails.
		final BezierTarget player2black = new BezierTarget(508, 398, 280, 398, scaleWidth, planeScale * scaleFactor, planeScale, player);
		player2black.addPath(new int[] { 264, 400, 270, 339, 279, 321 }, scaleWidth, planeScale * scaleFactor, planeScale);
		player2black.addPath(new int[] { 264, 400, 244, 339, 253, 321 }, scaleWidth, planeScale * scaleFactor, planeScale);
		player2black.addPath(new int[] { 264, 400, 218, 339, 227, 321 }, scaleWidth, planeScale * scaleFactor, planeScale);
		
		final BezierTarget cargo2black = new BezierTarget(127, 158, 129, 319, scaleWidth, planeScale * scaleFactor, planeScale, cargo);
		cargo2black.addPath(new int[] { 164, 353, 270, 339, 279, 321 }, scaleWidth, planeScale * scaleFactor, planeScale);
		cargo2black.addPath(new int[] { 164, 353, 244, 339, 253, 321 }, scaleWidth, planeScale * scaleFactor, planeScale);
		cargo2black.addPath(new int[] { 164, 353, 218, 339, 227, 321 }, scaleWidth, planeScale * scaleFactor, planeScale);
		
		setRoutes(new BezierTarget[] { player2black, cargo2black });

		setEmitters(new PositionedItem[] {
			new PositionedItem(174, 287, 0, planeScale * scaleFactor, planeScale, enemies)
		});
		
		// background
		background = textures.getOrDecodeTexture(R.raw.map_desert,
				new ScaledBitmapLoader(scaledWidthParam, scaledHeightParam, 0, 0, scale, scaleFactor));
	}

	/**
	 * Returns 1 unless the screen is wider than 854 by 480 in proportion, and otherwise the ratio
	 * of the two aspects, so the result is never below 1: 1920x1080 gives 1.7778 and so 1, while
	 * 2400x1080 gives 2.2222 / 1.7792, about 1.249.
	 */
	static float aspectScale(int scaledWidthParam, int scaledHeightParam) {
		float scaleFactor = 1f;
		// widen the map on screens wider than 854x480
		if ((float) scaledWidthParam / scaledHeightParam > 1.779166666666667f) {
			scaleFactor = (float) scaledWidthParam / scaledHeightParam / 1.779166666666667f; 
		}
		return scaleFactor;
	}

	@Override
	public final Texture getBackground() {
		return background;
	}

	@Override
	public final int getSpawnIntervalStep() {
		return 20;
	}

	@Override
	public final int getWaveDelayStep() {
		return 100;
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
	 * Builds a new DesertCargoModeMap on each call rather than caching one.
	 */
	@Override
	public final GameMap createMap() {
		return new DesertCargoModeMap();
	}
}
