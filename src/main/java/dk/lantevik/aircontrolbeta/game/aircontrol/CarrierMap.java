/*
 * Sets up the carrier level: load builds five aircraft spawns, each with shadow and sprite
 * textures and a table of SpriteFrame rows, and groups them into three AircraftTypeFilter objects.
 * Four of the spawns go to setPlanes, and each filter is attached to one or both of the two
 * BezierTarget routes or the two PositionedItem emitters. The jet is kept as the primary plane for
 * getPrimaryPlane. The timing and wave tables are static and returned by the getters, and
 * createMap throws instead of giving a derived map.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.AircraftTypeFilter;
import app.game.BezierTarget;
import app.game.PositionedItem;
import app.game.Textures;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public class CarrierMap extends ScaledAndCroppedMap {

	/**
	 * Returned by getWaveSizes. It has 11 entries rising from 3 to 16.
	 */
	private static final int[] waveSizes = { 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 16 };
	/**
	 * Returned by getSpawnIntervals. It has 23 entries falling from 5500 to 1800.
	 */
	private static final int[] spawnIntervals = {	5500, 5000, 4500, 4000, 3750, 3500, 3300, 3100,
												2950, 2800, 2650, 2500, 2400, 2300, 2200, 2100,
												2000, 1950, 1900, 1875, 1850, 1825, 1800 };
	/**
	 * Returned by getWaveDelays. It has 23 entries that peak at 4500 and settle at 3250.
	 */
	private static final int[] waveDelays = {	3000, 3000, 3500, 4000, 4250, 4500, 4500, 4500,
												4000, 3500, 3500, 3500, 3250, 3250, 3250, 3250,
												3250, 3250, 3250, 3250, 3250, 3250, 3250 };
	/**
	 * Shared by every instance and handed to setPaletteIds on each load, before any spawn is
	 * built.
	 */
	private static int[] excludedIds = { -1 };
	/**
	 * The three filters are rebuilt on each load and given to the first route, the second route
	 * and both emitters respectively; nothing else in this class reads them.
	 */
	private AircraftTypeFilter lowerLayers;
	private AircraftTypeFilter upperLayers;
	private AircraftTypeFilter rearLayers;
	/**
	 * Holds the jet spawn built in load; until load has run it is null, and so is the result of
	 * getPrimaryPlane.
	 */
	private PlaneSpawn primaryLayer;

	public CarrierMap() {
		super(MapSeries.AirControl, R.string.map_title_blue_ocean, true, R.raw.map_carrier, 480);
	}

	@Override
	protected final void load(int scaledWidthParam, int scaledHeightParam, TextureLibrary textures) {
		// The base-class load runs before getTileScale, getMapScale and getOffsetX are read for
		// this screen size.
		super.load(scaledWidthParam, scaledHeightParam, textures);
		setPaletteIds(excludedIds);
		final float planeScale = getTileScale();
		final float scale = getMapScale();
		final int scaleWidth = getOffsetX();

		// The jet has one shadow texture and six 48-by-48 SpriteFrame rows; it is left out of
		// setPlanes and is referenced here only through primaryLayer and the lowerLayers filter.
		final PlaneSpawn jet = new PlaneSpawn(2.0f, 5, 4.5f, 18.0f, 10.0f, planeScale,
				new Texture[] { Textures.get(Textures.CARRIER_JET_SHADOW) }, Textures.get(Textures.CARRIER_JET));
		jet.frames = new SpriteFrame[][] {
			{ new SpriteFrame(22.0f, 24.5f, 48, 48, 10.0f, planeScale) },
			{ new SpriteFrame(23.0f,  8.0f, 48, 48, 1.0f, planeScale) },
			{ new SpriteFrame(23.0f, 40.0f, 48, 48, 1.0f, planeScale) },
			{ new SpriteFrame(12.0f, 24.0f, 48, 48, 5.0f, planeScale) },
			{ new SpriteFrame(36.0f, 24.0f, 48, 48, 2.0f, planeScale) },
			{ new SpriteFrame(39.0f, 24.0f, 48, 48, 1.0f, planeScale) },
		};
		primaryLayer = jet;
		primaryLayer.isBoss = true;

		final PlaneSpawn carrierPlane = new PlaneSpawn(2.0f, 0, 1.85f, 19.0f, 10.0f, planeScale,
				new Texture[] { Textures.get(Textures.CARRIER_PLANE_SHADOW) }, Textures.get(Textures.CARRIER_PLANE));
		carrierPlane.frames = new SpriteFrame[][] {
				{ new SpriteFrame(19.0f, 24.0f, 48, 48, 8.0f, planeScale) },
				{ new SpriteFrame(16.0f, 10.0f, 48, 48, 3.0f, planeScale) },
				{ new SpriteFrame(16.0f, 38.0f, 48, 48, 3.0f, planeScale) },
				{ new SpriteFrame(8.0f , 24.0f, 48, 48, 4.0f, planeScale) },
				{ new SpriteFrame(35.0f , 24.0f, 48, 48, 2.0f, planeScale) },
		};

		final PlaneSpawn fighter = new PlaneSpawn(2.0f, 1, 2.6f, 22.0f, 10.0f, planeScale,
				new Texture[] { Textures.get(Textures.CARRIER_FIGHTER_SHADOW) }, Textures.get(Textures.CARRIER_FIGHTER));
		fighter.frames = new SpriteFrame[][] {
				{ new SpriteFrame(17.0f, 24.0f, 48, 48, 9.5f, planeScale) },
				{ new SpriteFrame(37.0f, 24.0f, 48, 48, 2.0f, planeScale) },
				{ new SpriteFrame(10.5f, 37.0f, 48, 48, 3.5f, planeScale) },
				{ new SpriteFrame(10.5f, 11.0f, 48, 48, 3.5f, planeScale) },
		};
		upperLayers = new AircraftTypeFilter(fighter, carrierPlane);

		// The bomber's frames are 64 by 64 where the other spawns use 48 by 48, and it is the only
		// spawn here given a setWeight value.
		final PlaneSpawn bomber = new PlaneSpawn(1.4f, 3, 1.25f, 30.0f, 10.0f, planeScale,
				new Texture[] { Textures.get(Textures.CARRIER_BOMBER_SHADOW) }, Textures.get(Textures.CARRIER_BOMBER));
		bomber.frames = new SpriteFrame[][] {
				{ new SpriteFrame(24.0f, 5.0f, 64, 64, 2.0f, planeScale) },
				{ new SpriteFrame(24.0f, 57.0f, 64, 64, 2.0f, planeScale) },
				{ new SpriteFrame(29.0f, 11.0f, 64, 64, 2.0f, planeScale) },
				{ new SpriteFrame(29.0f, 52.0f, 64, 64, 2.0f, planeScale) },
				{ new SpriteFrame(34.0f, 32.0f, 64, 64, 14.0f, planeScale) },
		};
		bomber.setWeight(1.4166666f);
		lowerLayers = new AircraftTypeFilter(bomber, primaryLayer);

		// The helicopter is built with three shadow textures and three sprite textures, where
		// every other spawn here has one of each.
		final Texture[] helicopterShadows = { Textures.get(Textures.CARRIER_HELICOPTER_SHADOW_1),
				Textures.get(Textures.CARRIER_HELICOPTER_SHADOW_2), Textures.get(Textures.CARRIER_HELICOPTER_SHADOW_3) };
		final PlaneSpawn helicopter = new PlaneSpawn(2.0f, 0, 0.9f, 19.0f, 10.0f, planeScale, helicopterShadows,
				Textures.get(Textures.CARRIER_HELICOPTER_1), Textures.get(Textures.CARRIER_HELICOPTER_2),
				Textures.get(Textures.CARRIER_HELICOPTER_3));
		helicopter.frames = new SpriteFrame[][] {
				{ new SpriteFrame(29.5f, 24.5f, 48, 48, 13.0f, planeScale) },
				{ new SpriteFrame( 9.0f, 24.5f, 48, 48,  2.0f, planeScale) },
				{ new SpriteFrame(13.0f, 24.5f, 48, 48,  2.0f, planeScale) },
		};
		rearLayers = new AircraftTypeFilter(helicopter);

		// the primary plane is not part of the spawn list
		setPlanes(new PlaneSpawn[] { carrierPlane, fighter, bomber, helicopter });
		// Each route gets the offset from getOffsetX, planeScale multiplied by the map scale, and
		// planeScale alone; the first is tied to the bomber and jet, the second to the fighter and
		// carrier plane.
		setRoutes(new BezierTarget[] {
			new BezierTarget(297, 235, 385, 235, scaleWidth, planeScale * scale, planeScale, lowerLayers),
			new BezierTarget(515, 183, 435, 218, scaleWidth, planeScale * scale, planeScale, upperLayers),
		});
		// Both emitters share the rearLayers filter, so the helicopter is the only aircraft type
		// tied to them.
		setEmitters(new PositionedItem[] {
			new PositionedItem(403, 206, scaleWidth, planeScale * scale, planeScale, rearLayers),
			new PositionedItem(544, 259, scaleWidth, planeScale * scale, planeScale, rearLayers),
		});
	}

	@Override
	public final int getSpawnIntervalStep() {
		return 10;
	}

	@Override
	public final int getWaveDelayStep() {
		return 40;
	}

	/**
	 * Returns the static array itself, not a copy, so a caller writing into it changes the table
	 * for every CarrierMap; the same holds for the other two table getters.
	 */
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
	public final PlaneSpawn getPrimaryPlane() {
		return primaryLayer;
	}

	/**
	 * Reports false although the class extends ScaledAndCroppedMap.
	 */
	@Override
	public final boolean isCropped() {
		return false;
	}

	/**
	 * Throws on every call, so callers must not ask this map for a derived map.
	 */
	@Override
	public final GameMap createMap() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean hasBoss() {
		return false;
	}
}
