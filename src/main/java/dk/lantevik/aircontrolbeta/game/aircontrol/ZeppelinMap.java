/*
 * Builds the zeppelin level on top of ScaledAndCroppedMap with a base height of 480. load first
 * runs the superclass backdrop scaling. It then creates a jittering boss blimp and four propeller
 * and enemy plane spawns with their hitbox frames. Two plane groups get Bezier routes, while the
 * blimp is spawned only from a single emitter and is returned as the primary plane. The spawn
 * interval, wave delay and wave size tables are fixed static arrays.
 */
package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.AircraftTypeFilter;
import app.game.BezierTarget;
import app.game.PositionedItem;
import app.game.Textures;
import app.game.Vector2f;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public class ZeppelinMap extends ScaledAndCroppedMap {

	/**
	 * Same eleven wave sizes as the desert carrier map.
	 */
	private static final int[] waveSizes = { 3, 4, 6, 7, 8, 9, 10, 11, 12,
			13, 16, };

	// @formatter:off
	private static final int[] spawnIntervals = { 
			6000, 5500, 5000, 4750, 4500, 
			4350, 4200, 4000, 3850, 3700, 
			3550, 3450, 3350, 3275, 3200, 
			3150, 3125, 3100, 3075, 3050, 
			3025, 3000, 2975, 2950, 2925, 
			2900, 2875, 2850, 2825, 2800, 
			2775, 2750, 2725, 
	};
	/**
	 * Twenty wave delays, against 33 spawn interval entries.
	 */
	private static final int[] waveDelays = { 3000, 3000, 4500, 5000, 5500, 5500,
			6000, 6000, 5500, 5000, 5000, 5000, 5000, 4500, 4500, 4500, 4500,
			4500, 4500, 4000, };
	// @formatter:on

	private static int[] palette = { -3557632, -2195417, -3295623, -1647228 };

	/**
	 * Assigned in load and null before it.
	 */
	private AircraftTypeFilter leftGroup;
	private AircraftTypeFilter rightGroup;
	private AircraftTypeFilter centerGroup;

	/**
	 * Built in load, given a target and returned by getPrimaryPlane; it is not in the planes
	 * array.
	 */
	private PlaneSpawn blimp;

	public ZeppelinMap() {
		// wrapped stays at its false default here.
		super(MapSeries.AirControl, R.string.map_title_times_of_old, true,
				R.raw.map_zeppelin, 480);
	}

	@Override
	protected final void load(final int gameWidth, final int gameHeight,
			final TextureLibrary lib) {
		// Must come first, since the three getters below return values computed there.
		super.load(gameWidth, gameHeight, lib);

		// The palette has four entries, so the planes array may use colour ids 0 to 3 only.
		setPaletteIds(palette);
		final float tileScale = getTileScale();
		final float mapScale = getMapScale();
		final int offsetX = getOffsetX();

		// Through JitterPlane the blimp gets colour id 3, scale 0.2 and speed 5, with minSpeed 0.3
		// × tileScale and maxSpeed 88 × tileScale.
		final PlaneSpawn aircraft = new JitterPlane(2.0f, 3, 0.300f, 88.0f,
				0.2f, tileScale, new Texture[] { Textures
						.get(Textures.ZEPPELIN_IMAGE), },
				Textures.get(Textures.ZEPPELIN_ADDITIONAL));
		// The first frame has two hitboxes on the 178×48 tile, whose centre is (89, 24). The
		// points (93, 114) and (93, -66) become offsets (4, 90) and (4, -90) × tileScale, each
		// with a radius of 112 × tileScale.
		aircraft.frames = new SpriteFrame[][] {
				new SpriteFrame[] {
						new SpriteFrame(93.0f, 114.0f, 178, 48, 112f,
								tileScale),
						new SpriteFrame(93.0f, -66.0f, 178, 48, 112f,
								tileScale), },
				new SpriteFrame[] { new SpriteFrame(24.0f, 37.0f, 178, 48, 5f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(24.0f, 11.0f, 178, 48, 5f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(163.0f, 24.0f, 178, 48,
						11f, tileScale), }, };

		blimp = aircraft;
		// The vector is copied, and the stored distance is √(402² + 180²) ≈ 440.5.
		blimp.setTarget(new Vector2f(402.0f, 180.0f));

		// Nine-argument constructor: colour id 1, scale 10, baseScale tileScale.
		final PlaneSpawn importantPlane = new PlaneSpawn(2.0f, 0, 1.400f,
				20.0f, 1, 10f, tileScale, new Texture[] { Textures
						.get(Textures.ZEPPELIN_IMPORTANT_PLANE_IMAGE), },
				Textures.get(Textures.ZEPPELIN_IMPORTANT_PLANE_ADDITIONAL));
		importantPlane.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(28.7f, 7.0f, 48, 48, 1.5f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(28.7f, 41.0f, 48, 48,
						1.5f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(13.92f, 20.64f, 48, 48,
						1f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(13.92f, 27.84f, 48, 48,
						1f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(14.88f, 24.0f, 48, 48, 3f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(28.800001f, 24.0f, 48, 48,
						9f, tileScale), }, };
		// Colour id 0.
		final PlaneSpawn main_plane = new PlaneSpawn(1.0f, 1, 1.0f, 18.0f, 0,
				10f, tileScale, new Texture[] { Textures
						.get(Textures.ZEPPELIN_MAIN_PLANE_IMAGE), },
				Textures.get(Textures.ZEPPELIN_MAIN_PLANE_ADDITIONAL));
		main_plane.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(28.0f, 10.5f, 48, 48,
						1.5f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(28.0f, 37.5f, 48, 48,
						1.5f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(12.0f, 20.0f, 48, 48, 1f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(12.0f, 28.0f, 48, 48, 1f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(13.0f, 24.0f, 48, 48, 3f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(28.0f, 24.0f, 48, 48, 9f,
						tileScale), }, };
		// enemyOne and enemyTwo both use colour id 2.
		final PlaneSpawn enemyOne = new PlaneSpawn(1.0f, 2, 2.200f, 24.0f, 2,
				10f, tileScale, new Texture[] { Textures
						.get(Textures.ZEPPELIN_ENEMY_ONE_IMAGE), },
				Textures.get(Textures.ZEPPELIN_ENEMY_ONE_ADDITIONAL));
		// The last frame uses the radius-only constructor, which does no scaling, so tileScale is
		// multiplied in by hand.
		enemyOne.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(21.960001f, 5.0f, 36, 48,
						2f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(21.960001f, 43.0f, 36, 48,
						2f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(14.400001f * tileScale), }, };
		final PlaneSpawn enemyTwo = new PlaneSpawn(2.0f, 0, 1.550f, 23.0f, 2,
				10f, tileScale, new Texture[] { Textures
						.get(Textures.ZEPPELIN_ENEMY_TWO_IMAGE), },
				Textures.get(Textures.ZEPPELIN_ENEMY_TWO_ADDITIONAL));
		enemyTwo.frames = new SpriteFrame[][] {
				new SpriteFrame[] { new SpriteFrame(29.28f, 6.0f, 48, 48, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(29.28f, 42.0f, 48, 48, 2f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(11.04f, 20.16f, 48, 48,
						2f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(11.04f, 29.76f, 48, 48,
						2f, tileScale), },
				new SpriteFrame[] { new SpriteFrame(12.0f, 24.0f, 48, 48, 4f,
						tileScale), },
				new SpriteFrame[] { new SpriteFrame(31.199999f, 24.0f, 48, 48,
						9f, tileScale), }, };

		// Left route group: enemyTwo and enemyOne.
		leftGroup = new AircraftTypeFilter(enemyTwo, enemyOne);

		rightGroup = new AircraftTypeFilter(main_plane, importantPlane);

		// The blimp's only spawn path is this filter, used by the emitter.
		centerGroup = new AircraftTypeFilter(blimp);

		// prepare numbers these four planes 0 to 3 in this order.
		setPlanes(new PlaneSpawn[] {
				main_plane, importantPlane,

				enemyTwo, enemyOne, });

		// Both routes take offsetX, mapScale × tileScale and tileScale, matching the emitter, so
		// all positions scale with the backdrop.
		setRoutes(new BezierTarget[] {
				// left
				new BezierTarget(214, 137,

				420, 246,

				offsetX, mapScale * tileScale, tileScale,
						leftGroup),

				// right
				new BezierTarget(620, 226,

				468, 147,

				offsetX, mapScale * tileScale, tileScale,
						rightGroup),

		});

		// A single emitter spawns the blimp.
		setEmitters(
				new PositionedItem(454, 206, offsetX, tileScale * mapScale,
						tileScale, centerGroup));
	}

	@Override
	public final int getSpawnIntervalStep() {
		// Paired with the 33-entry spawn interval table.
		return 10;
	}

	@Override
	public final int getWaveDelayStep() {
		// Paired with the 20-entry wave delay table.
		return 40;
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
	public final boolean isCropped() {
		// Overrides ScaledAndCroppedMap, which reports cropped.
		return false;
	}

	@Override
	public final PlaneSpawn getPrimaryPlane() {
		// Returns null until load has run.
		return blimp;
	}

}
