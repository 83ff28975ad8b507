/*
 * Builds the desert carrier level on top of ScaledAndCroppedMap. The constructor passes the
 * backdrop resource and a base height of 752 and marks the map as wrapped. load first lets the
 * superclass decode and scale the backdrop, which produces the tile scale, map scale and
 * horizontal offset. It then uses those values to create the plane spawns and their hitbox frames,
 * group the spawns into AircraftTypeFilters, and register the planes, routes, emitters and
 * indicator textures. The difficulty tables are static and shared by every instance.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.AircraftTypeFilter;
import app.game.BezierTarget;
import app.game.PositionedItem;
import app.game.Textures;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public class HdDesertCarrierMap extends ScaledAndCroppedMap {

	/**
	 * Eleven wave sizes, handed out as-is by getWaveSizes.
	 */
	private static final int[] waveSizes = { 3, 4, 6, 7, 8, 9, 10, 11, 12,
			13, 16, };

	// @formatter:off
	private static final float[] spawnIntervalFloats = { 
			8250f, 7500f, 6750f, 6000f, 5625f, // 0-4
			5250f, 4950f, 4650f, 4425f, 4200f, // 5-9
			3975f, 3750f, 3600f, 3450f, 3300f, // 10-14
			3150f, 3000f, 2925f, 2850f, 2812.5f, // 15-19
			2775f, 2737.5f, 2700f, // 20-22
	};
	/**
	 * Has 23 entries, the same count as spawnIntervalFloats.
	 */
	private static final float[] waveDelayFloats = { 
			6000f, 6000f, 7000f, 8000f, 8500f, 
			9000f, 9000f, 9000f, 8000f, 7000f, 
			7000f, 7000f, 7000f, 7000f, 7000f, 
			7000f, 7000f, 7000f, 7000f, 7000f, 
			7000f, 7000f, 7000f, 
	};
	// @formatter:on

	private static final int[] spawnIntervals;
	/**
	 * Filled once by the static block below from the float tables.
	 */
	private static final int[] waveDelays;

	/**
	 * Seven entries, so colour ids 0 to 6 are valid; GameMap.prepare throws IllegalStateException
	 * for any plane in the planes array whose colour id falls outside that range.
	 */
	private static int[] palette = { -1, -959377, -12997924, -4076288,
			-12461239, -2381247, -8437288, };

	/**
	 * The filters are assigned in load and stay null until load has run.
	 */
	private AircraftTypeFilter carrierGroup;
	private AircraftTypeFilter jetGroup;
	private AircraftTypeFilter turretGroup;
	private AircraftTypeFilter radarGroup;
	private AircraftTypeFilter fighterGroup;
	private AircraftTypeFilter bomberFilter;

	/**
	 * Kept so getPrimaryPlane can return it. It is reachable only through carrierGroup's route and
	 * is not in the planes array, so prepare neither numbers it nor checks its colour id.
	 */
	private PlaneSpawn carrier;

	static {
		// The casts truncate toward zero, so 2812.5f becomes 2812 and 2737.5f becomes 2737.
		spawnIntervals = new int[spawnIntervalFloats.length];
		waveDelays = new int[waveDelayFloats.length];
		for (int i = 0; i < spawnIntervalFloats.length; i++) {
			spawnIntervals[i] = (int) spawnIntervalFloats[i];
		}
		for (int i = 0; i < waveDelayFloats.length; i++) {
			waveDelays[i] = (int) waveDelayFloats[i];
		}
	}

	/**
	 * Indexes into palette; the carrier, built without an explicit colour id, gets 0.
	 */
	private int colorIdOne = 1;
	private int colorIdTwo = 2;
	private int colorIdThree = 3;
	private int colorIdFour = 4;
	private int colorIdFive = 5;
	private int colorIdSix = 6;

	public HdDesertCarrierMap() {
		super(MapSeries.AirControl, R.string.map_title_hd_desert_carrier, true,
				R.raw.map_desert_carrier_hd, 752);
		// Written after super() returns, because GameMap's constructor initialises wrapped to
		// false.
		wrapped = true;
	}

	@Override
	protected final void load(final int gameWidth, final int gameHeight,
			final TextureLibrary mainLib) {
		// Must run first: getTileScale, getMapScale and getOffsetX return values that the
		// superclass load computes, and they are zero before that.
		super.load(gameWidth, gameHeight, mainLib);
		setPaletteIds(palette);
		final float tileScale = getTileScale();
		final float mapScale = getMapScale();
		final int offsetX = getOffsetX();

		// Uses the eight-argument constructor, so the colour id is 0, the scale is 10, the minimum
		// speed is 2.25 × tileScale and the maximum speed is 18 × tileScale.
		final PlaneSpawn aircraft = new PlaneSpawn(2.0f, 5, 2.25f, 18.0f, 10f,
				tileScale, new Texture[] { Textures
						.get(Textures.DESERT_CARRIER_IMAGE), },
				Textures.get(Textures.DESERT_CARRIER_ADDITIONAL));
		// Replaces the single default hitbox. Each offset is measured from the centre of the 48×48
		// tile, so (22, 24.5) becomes (-2, 0.5) × tileScale with a radius of 10 × tileScale.
		aircraft.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(22.0f, 24.5f, 48, 48, 10f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(23.0f, 8.0f, 48, 48, 1f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(23.0f, 40.0f, 48, 48, 1f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(12.0f, 24.0f, 48, 48, 5f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(36.0f, 24.0f, 48, 48, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(39.0f, 24.0f, 48, 48, 1f,
						tileScale), }, };
		carrier = aircraft;
		carrier.isBoss = true;

		carrier.setWeight(0.53333336f);

		// This argument list matches the seven-argument constructor, so images is null, the
		// texture goes into additionalImages and the scale defaults to 10.
		final PlaneSpawn jet = new PlaneSpawn(2.0f, 0, 0.925f, 18.0f,
				colorIdFour, tileScale, Textures.get(Textures.DESERT_JET));
		jet.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(17.0f, 23.0f, 48, 48, 15f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(37.0f, 24.0f, 48, 48, 2f,
						tileScale), }, };
		jet.setWeight(0.53333336f);

		final PlaneSpawn jetBomber = new PlaneSpawn(2.0f, 1, 1.3f, 25.0f,
				colorIdFour, tileScale,
				Textures.get(Textures.DESERT_JET_BOMBER));
		jetBomber.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(17.0f, 24.0f, 48, 48, 10f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(38.0f, 24.0f, 48, 48, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(11.0f, 10.0f, 48, 48, 3f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(11.0f, 38.0f, 48, 48, 3f,
						tileScale), }, };
		// jetBomber is listed before jet; this group feeds the second route.
		jetGroup = new AircraftTypeFilter(jetBomber, jet);

		jetBomber.setWeight(0.64000005f);

		final PlaneSpawn cargo = new PlaneSpawn(1.4f, 3, 0.625f, 30.0f,
				colorIdFive, tileScale, Textures.get(Textures.DESERT_CARGO));
		cargo.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(25.0f, 8.0f, 64, 64, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(25.0f, 54.0f, 64, 64, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(30.0f, 14.0f, 64, 64, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(30.0f, 49.0f, 64, 64, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(34.0f, 32.0f, 64, 64, 12f,
						tileScale), }, };
		cargo.setWeight(0.75555557f);
		// Pairs the cargo plane with the carrier on the first route.
		carrierGroup = new AircraftTypeFilter(cargo, carrier);

		final PlaneSpawn turret = new PlaneSpawn(2.0f, 0, 0.775f, 20.0f,
				colorIdOne, tileScale, Textures.get(Textures.DESERT_TURRET));
		turret.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(20.0f, 20.0f, 40, 40, 14f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(23.5f, 5.0f, 40, 40, 1.8f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(23.5f, 35.0f, 40, 40,
						1.8f, tileScale), }, };
		turret.setWeight(0.53333336f);
		// Gets no frames assignment, so it keeps the default centred hitbox with radius 15 ×
		// tileScale (cameraSpeed × baseScale).
		final PlaneSpawn secondTurret = new PlaneSpawn(2.0f, 2, 1.2f, 15.0f,
				colorIdOne, tileScale,
				Textures.get(Textures.DESERT_SECOND_TURRET));
		secondTurret.setWeight(0.53333336f);
		turretGroup = new AircraftTypeFilter(turret, secondTurret);

		final PlaneSpawn radar = new PlaneSpawn(2.0f, 0, 0.525f, 16.0f,
				colorIdTwo, tileScale, Textures.get(Textures.DESERT_RADAR));
		radar.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(27.0f, 23.0f, 48, 48, 9f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(28.0f, 9.0f, 48, 48, 3f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(28.0f, 39.0f, 48, 48, 3f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(15.0f, 20.0f, 48, 48, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(15.0f, 28.0f, 48, 48, 2f,
						tileScale), }, };
		radar.setWeight(0.53333336f);
		radarGroup = new AircraftTypeFilter(radar);

		// All three textures land in additionalImages. The bomber keeps the default hitbox with
		// radius 11.5 × tileScale.
		final PlaneSpawn bomber = new PlaneSpawn(1.0f, 0, 0.405f, 11.5f,
				colorIdThree, tileScale,
				Textures.get(Textures.DESERT_BOMBER_1),
				Textures.get(Textures.DESERT_BOMBER_2),
				Textures.get(Textures.DESERT_BOMBER_3));
		// Used only by the bomber emitter below.
		bomberFilter = new AircraftTypeFilter(bomber);
		bomber.setWeight(0.53333336f);

		final PlaneSpawn fighter = new PlaneSpawn(1.33f, 0, 0.450f, 19.0f,
				colorIdSix, tileScale,
				Textures.get(Textures.DESERT_FIGHTER_1),
				Textures.get(Textures.DESERT_FIGHTER_2),
				Textures.get(Textures.DESERT_FIGHTER_3));
		fighter.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(29.5f, 24.5f, 48, 48, 13f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(9.0f, 24.5f, 48, 48, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(13.0f, 24.5f, 48, 48, 2f,
						tileScale), }, };
		fighter.setWeight(0.53333336f);
		// Two emitters below share this filter.
		fighterGroup = new AircraftTypeFilter(fighter);

		//
		// configure planes
		//
		setPlanes(new PlaneSpawn[] { jet, jetBomber, cargo, fighter, turret,
				secondTurret, radar, bomber, });

		// The planes array above is numbered 0 to 7 by prepare in this order. Every route and
		// emitter gets the same offsetX, horizontal factor mapScale × tileScale and tileScale, so
		// their positions follow the backdrop's scaling.
		setRoutes(new BezierTarget[] {

				new BezierTarget(285, 317, 359, 412, offsetX, mapScale
						* tileScale, tileScale, carrierGroup),

				new BezierTarget(414, 423, 365, 397, offsetX, mapScale
						* tileScale, tileScale, jetGroup),

				new BezierTarget(801, 135, 988, 134, offsetX, mapScale
						* tileScale, tileScale, turretGroup),

				new BezierTarget(924, 253,

				1006, 181,

				offsetX, mapScale * tileScale, tileScale,

				radarGroup), });

		// Two fighter emitters and one bomber emitter.
		setEmitters(
				new PositionedItem(382, 475, offsetX, tileScale * mapScale,
						tileScale, fighterGroup),
				new PositionedItem(350, 367, offsetX, tileScale * mapScale,
						tileScale, fighterGroup),
				new PositionedItem(1054, 219, offsetX, tileScale * mapScale,
						tileScale, bomberFilter));

		// One shared indicator texture goes on all eight planes in the planes array; the carrier
		// gets the boss indicator instead.
		final Texture indicator = Textures.get(Textures.PLANE_INDICATOR);
		jet.setImage(indicator);
		jetBomber.setImage(indicator);
		cargo.setImage(indicator);
		fighter.setImage(indicator);
		turret.setImage(indicator);
		secondTurret.setImage(indicator);
		radar.setImage(indicator);
		bomber.setImage(indicator);

		// set boss indicator
		carrier.setImage(Textures.get(Textures.BOSS_INDICATOR));
	}

	@Override
	public final int getSpawnIntervalStep() {
		// Paired with the spawn interval table; the value is returned as-is.
		return 7;
	}

	@Override
	public final int getWaveDelayStep() {
		// Paired with the wave delay table.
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
		return waveSizes;
	}

	@Override
	public final boolean hasBoss() {
		return false;
	}

	@Override
	public final GameMap createMap() {
		// This map cannot be duplicated through createMap.
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean isScrollable() {
		// Both overrides replace superclass behaviour: GameMap reports not scrollable and
		// ScaledAndCroppedMap reports cropped.
		return true;
	}

	@Override
	public final boolean isCropped() {
		return false;
	}

	@Override
	public final PlaneSpawn getPrimaryPlane() {
		// Returns null until load has assigned carrier.
		return carrier;
	}

}
