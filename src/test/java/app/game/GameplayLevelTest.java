/*
 * Plays whole levels of the game under Robolectric. start seeds both random sources and builds the
 * activity. Each level is assigned to the level field, built by take at 800x480 and advanced by
 * frames in 50 ms steps. run repeats frames until a condition holds, counting only frames in which
 * the board's time moved. Touches become single-pointer MotionEvents sent to the activity, and
 * played checks the SoundManager's pool for a sound. level must be set before frames, run,
 * steerable or targetFor are called.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.Launch;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.CarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.DesertCargoModeMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.DesertMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsCargoMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.HdDesertCarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.JitterPlane;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;
import dk.lantevik.aircontrolbeta.game.aircontrol.ZeppelinMap;
import dk.lantevik.opengl.RuntimeState;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import market.MarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Levels played the way the game plays them: started from the menu or the renderer, built and
 * ticked in 50 ms frames as the render thread does (the test does its part, the game having no
 * surface), touched through AirControlActivity.onTouchEvent. The game's random sources are
 * seeded, so every run plays the same traffic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class GameplayLevelTest {
	// start gives this seed to both random sources. Another value gives other traffic, and the
	// routing and landing steps depend on which planes appear.
	private static final long SEED = 3;
	// Set by start and used by every helper that touches, reads views or reads strings.
	private AirControlActivity game;
	// The scene that frames, run, steerable and targetFor work on. It is replaced for each map in
	// turn.
	private GameScene level;

	/**
	 * J12, J17: a level on every map and cargo variant spawns its first wave from the map's table,
	 * the bosses come after their waves, a cargo runway takes the colour of the first plane that
	 * lands on it, and the in-game ad window opens and closes.
	 */
	@Test
	public void levelOnEveryMapSpawnsItsWaves() throws Exception {
		// The billing service is installed before the activity is built. The three purchases are
		// set after start, and idling the looper lets any work they post run.
		MarketBillingService market = MarketBillingService.install(RuntimeEnvironment.getApplication());
		start();
		for (String bought : new String[] {"CarrierMap", "ZeppelinMap", "HdDesertCarrierMap"}) {
			market.setPurchase(bought);
		}
		Launch.idle(0);
		// Six games played: an ad window of 180000 / 30 ms.
		PreferencesHolder.getDefaultPrefs().putInt(game.getString(R.string.prefKeyNumberOfGamesPlayed), 6);
		GameMap[] maps = {new GreenFieldsMap(), new CarrierMap(), new ZeppelinMap(), new DesertMap(),
				new HdDesertCarrierMap(), new DesertCargoModeMap(), new GreenFieldsCargoMap()};
		for (GameMap map : maps) {
			// The map's display name is the failure message, so a map that the purchases above do
			// not unlock is named.
			assertTrue(map.getDisplayName(), AirfieldScreen.canPlay(map, game.getGameScreen().inAppPurchases));
			level = new GameScene(map);
			// startScene only hands the scene over. take then does the building that a render
			// thread would do, since there is no surface.
			game.getGameScreen().getRenderer().startScene(level, false);
			take();
			assertNotNull(map.getBackground());
			assertSame(map.getRoutes(), level.board.landingZones);
			assertTrue(map.getPlanes().length > 0 && map.getRoutes().length > 0);
			// The first wave: one plane at once, then one every getSpawnIntervals()[0] world ms.
			int size = map.getWaveSizes()[0];
			int gap = map.getSpawnIntervals()[0];
			// Up to 2000 moving frames (100 s of world time) for the whole first wave to appear.
			assertTrue(run(2000, () -> level.board.aircraftCount == size));
			double time = level.board.time;
			// The last plane of the wave is due at (size - 1) * gap. The window allows size * 100
			// ms after that, so with a size of 3 and a gap of 2000 the time must fall between 4000
			// and 4300.
			assertTrue(map.getDisplayName() + " " + time, time > (size - 1) * gap && time < (size - 1) * gap + size * 100);
			// Only maps with a primary plane have a boss.
			if (map.getPrimaryPlane() != null) {
				assertBossAfterItsWave(map);
			}
		}

		// After the loop this is the last map, the Green Fields cargo map, which the demo scenes
		// below cast it to.
		GameMap cargo = level.map;
		// A fresh scene on the same map, built directly rather than started through the renderer.
		level = new GameScene(cargo);
		take();
		// One frame is enough for the ad window, because the games-played count set above is
		// already in the preferences.
		frames(1);
		assertTrue("the ad window opens", game.getGameScreen().adWindowOpen);
		// 130 moving frames of 50 ms are 6.5 s of world time, just past the 6 s window.
		run(130, () -> false);
		assertFalse("and closes after 6 s", game.getGameScreen().adWindowOpen);
		Aircraft[] one = new Aircraft[1];
		BezierTarget runway = cargo.getRoutes()[0];
		assertTrue(run(2000, () -> steerable(one)));
		Aircraft plane = one[0];
		// The runway is still unclaimed, so the route's target must be whatever the plane type
		// accepts there.
		route(0, plane, runway);
		frames(1);
		assertSame(runway, plane.behaviour.target);
		// A plane is disabled once it has landed, so this waits up to 3000 moving frames for that.
		assertTrue("landed", run(3000, () -> !plane.enabled));
		assertEquals(1, level.getPoints());
		SingleTouchControl owner = (SingleTouchControl) runway.owner;
		assertSame(plane.aircraftDef, owner.claimedAircraft);
		assertEquals(plane.color, owner.claimedColor);
		// Picks the cargo map's other plane type: index 1 if the landed plane is type 0, otherwise
		// index 0.
		PlaneSpawn otherType = level.map.getPlanes()[plane.aircraftDef == level.map.getPlanes()[0] ? 1 : 0];
		// For another type, the claimed runway refuses a different colour but accepts the colour
		// it was claimed with.
		assertFalse(owner.claim(otherType, plane.color + 1));
		assertTrue(owner.claim(otherType, plane.color));

		// The cargo instructions' two demo scenes fly their planes onto a runway by themselves.
		for (CargoMapScene demo : new CargoMapScene[] {new ApproachSequence((GreenFieldsCargoMap) cargo), new LandingSequence((GreenFieldsCargoMap) cargo)}) {
			demo.onSceneStart(800, 480, RuntimeState.overlayTextures, RuntimeState.glResources);
			// The loop keeps going while no plane has spawned or the first one still flies, and
			// stops after 2000 frames.
			for (int i = 0; i < 2000 && (demo.world.aircraftCount == 0 || demo.world.aircraft[0].enabled); i++) {
				demo.onFrame(50, false);
			}
			assertFalse("a demo plane landed", demo.world.aircraft[0].enabled);
		}
	}

	/**
	 * The boss comes after getPrimaryPlane().getCount() waves of the map's table, with its
	 * warning sound. The world is cleared after each spawn so that nothing collides.
	 */
	private void assertBossAfterItsWave(GameMap map) {
		PlaneSpawn boss = map.getPrimaryPlane();
		// The number of regular planes the boss must follow. Waves past the end of the table reuse
		// its last size, so sizes {1, 2, 3} with a count of 5 give 1+2+3+3+3 = 12.
		int expected = 0;
		for (int wave = 0; wave < boss.getCount(); wave++) {
			int[] sizes = map.getWaveSizes();
			expected += sizes[Math.min(wave, sizes.length - 1)];
		}
		// A separate spawner at the scene's size, fed the level's board, so its waves can be
		// counted without the level's own spawner.
		WaveSpawner spawner = new WaveSpawner(map, 800, 480);
		int regular = 0;
		while (true) {
			// Each update advances the spawner by 250 ms.
			spawner.update(level.board, 250, 0, false);
			if (level.board.aircraftCount > 0) {
				if (level.board.aircraft[0].aircraftDef == boss) {
					break;
				}
				regular++;
				// Clearing keeps a new spawn at aircraft[0] and leaves nothing to collide.
				level.board.clearAircraft();
			}
			// This stops the loop with a failure if the boss never comes, instead of spinning
			// forever.
			assertTrue(map.getDisplayName(), regular <= expected);
		}
		assertEquals(map.getDisplayName(), expected, regular);
		// A JitterPlane boss warns with the zeppelin sound, and every other boss uses the
		// fast-plane warning.
		assertTrue(played(boss instanceof JitterPlane ? R.raw.audio_zeppelin_arriving : R.raw.audio_fastplanewarn));
	}

	/**
	 * J13-J16 on Green Fields from the Play button: fast forward, routes by two fingers that snap
	 * only to targets of the plane's type, landing with score and taxiing, the pause menu, a near
	 * miss, and a collision that ends the game with its result on the game over screen.
	 */
	@Test
	public void playRoutesLandingsAndCollision() throws Exception {
		start();
		// Taxiing is switched on so that a runway landing can be checked for a fixed taxi path
		// further down.
		PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeyTaxiSimulation, true);
		// Map 0 of the AirControl series is the Green Fields map that the method's description
		// names.
		level = fromMenu(0, MapSeries.AirControl);
		HitSprite fastForward = level.getMenu().segments[0];
		tap(fastForward);
		frames(4);
		// After 4 frames (200 ms) the speed-up is only partway, so the scaled delta divided by 50
		// lies strictly between 1 and 2.
		float easing = RuntimeState.sceneTimer.getScaledDelta() / 50;
		assertTrue("eases in over 500 ms: " + easing, easing > 1.05F && easing < 1.95F);
		frames(16);
		// Four more than twenty frames make 1000 ms, well past the 500 ms ease, so the scale has
		// settled at 2.
		assertEquals(2.0F, RuntimeState.sceneTimer.getScaledDelta() / 50, 0.05F);
		assertTrue(played(R.raw.audio_menu_option));
		tap(fastForward);
		frames(1);
		// The second tap returns to normal speed within one frame, without easing out.
		assertEquals(1.0F, RuntimeState.sceneTimer.getScaledDelta() / 50, 0.05F);

		// A touch segment is near a runway's arrow by the squared distance between their nearest
		// points: here from the segment's end to the arrow's side, where the lines cross past both.
		assertEquals(20F, Geometry.segmentDistance(0, 0, 10, 0, 2, -9, 14, -3), 0.01F);

		// Two fingers route two planes to targets of their types, after a route to a runway of
		// another type was refused.
		Aircraft[] two = new Aircraft[2];
		assertTrue(run(2000, () -> steerable(two)));
		Aircraft plane = two[0];
		Shape target = targetFor(plane, true);
		Shape other = targetFor(plane, false);
		// other is null when every target takes this plane's type, and then the refused route is
		// skipped.
		if (other != null) {
			route(0, plane, other);
			frames(1);
			// A route that ends on a target of the wrong type leaves the plane without a target.
			assertNull(plane.behaviour.target);
		}
		Shape second = targetFor(two[1], true);
		float[] a = approach(plane, target);
		float[] b = approach(two[1], second);
		touch(MotionEvent.ACTION_DOWN, 0, plane.position.x, plane.position.y);
		touch(MotionEvent.ACTION_DOWN, 1, two[1].position.x, two[1].position.y);
		// Both fingers' moves are interleaved, so both pointers are down at the same time.
		for (int i = 0; i < a.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, 0, a[i], a[i + 1]);
			touch(MotionEvent.ACTION_MOVE, 1, b[i], b[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, 0, a[a.length - 2], a[a.length - 1]);
		touch(MotionEvent.ACTION_UP, 1, b[b.length - 2], b[b.length - 1]);
		frames(1);
		assertSame(target, plane.behaviour.target);
		assertSame(second, two[1].behaviour.target);
		assertTrue(played(R.raw.audio_plane) && played(R.raw.audio_runway));
		assertTrue("landed", run(3000, () -> !plane.enabled));
		assertTrue(level.getPoints() >= 1);
		assertTrue(played(R.raw.audio_landed));
		// Only runway landings taxi. A plane sent to a helipad passes this check without a fixed
		// path.
		assertTrue("taxis after landing on a runway", !(target instanceof BezierTarget) || plane.behaviour.pathFixed);

		// Five handlers, one a finger: a sixth finger gets none until one is freed.
		TouchDispatcher fingers = new TouchDispatcher(level, level.getPools());
		for (int id = 0; id < 5; id++) {
			assertNotNull(fingers.acquire(id));
		}
		assertNull(fingers.acquire(5));
		// Finger 5 holds no handler, so releasing it changes nothing. The handler freed by finger
		// 2 is the one finger 5 then gets.
		fingers.release(2);
		fingers.release(5);
		assertNotNull(fingers.acquire(5));

		// With a score, the world waits for the level's opening fade (1 s) before it takes touches.
		tap(level.getMenu().segments[1]);
		Launch.runUntil("the pause button to open the pause menu", () -> {
			frames(1);
			return Launch.shown(game, R.id.view_ingame);
		});

		// New planes are found after the pause step, since the first pair may have landed or left.
		assertTrue(run(2000, () -> steerable(two)));
		Aircraft first = two[0], next = two[1];
		// A near miss: apart by more than the two radii but less than radii + 25/320 of the short side.
		int x = (int) first.position.x, y = (int) first.position.y;
		first.teleport(x, y, 1, 0);
		// The gap is the two radii plus half of sizeScale, which places it inside the near-miss
		// band and outside a collision.
		next.teleport(x + (int) (first.radius + next.radius + Aircraft.sizeScale / 2), y, 1, 0);
		// Exactly one frame of world movement, so the proximity check runs once.
		run(1, () -> false);
		assertTrue(first.collided && next.collided);
		assertTrue(played(R.raw.audio_proximity_warning));
		// A near miss marks both planes as collided but leaves them flying.
		assertFalse(first.stopped);
		// A collision stops both planes and starts the end of the game.
		next.teleport(x, y, 1, 0);
		run(1, () -> false);
		assertTrue(first.stopped && next.stopped);
		assertTrue(played(R.raw.audio_crashland));
		int score = level.getPoints();
		level.addPoint();
		assertEquals("no points after the crash", score, level.getPoints());
		// After the crash the scene's rules are replaced by the shared PassThroughInput instance.
		assertSame(PassThroughInput.INSTANCE, level.getRules());
		// The game ends once the countdown's deadline (4 s when the score is near the best) has passed.
		Launch.runUntil("the game over screen", () -> {
			frames(1);
			return Launch.shown(game, R.id.view_gameover);
		});
		TextView number = game.findViewById(R.id.go_text_scorenumber);
		// The game over screen shows the score as it stood when the crash happened.
		assertEquals("" + score, number.getText().toString());
	}

	/** Starts the map's level as the Play button does, then takes over its frames. */
	private GameScene fromMenu(int map, MapSeries series) throws Exception {
		MainMenuController menu = game.getGameScreen();
		menu.selectMap(map, series);
		menu.startLevel();
		// The scene that the Play button started, taken from the activity so that take and frames
		// can drive it.
		level = Launch.level(game);
		take();
		return level;
	}

	/**
	 * Does the render thread's part for the level, as applyScene does: the surface's size and the
	 * level built for it.
	 */
	private void take() {
		// The renderer's size is set before onSceneStart, so the scene is built for 800x480, the
		// same size used in steerable's margins.
		dk.lantevik.opengl.SceneRenderer.resize(800, 480);
		level.onSceneStart(800, 480, RuntimeState.overlayTextures, RuntimeState.glResources);
	}

	/**
	 * The game as the launcher's intent starts it, with no surface: its render thread waits. The
	 * traffic's random sources get a fixed seed, under which no plane crashes before the landings.
	 */
	private void start() throws Exception {
		// The seeds are in place before the activity is built, so all traffic draws from seeded
		// sources.
		DeviceInfo.random = new XorShiftRandom(SEED);
		DeviceInfo.twister = new MersenneTwister(SEED);
		// The local server is running before the activity starts.
		server.OnlineServer.start();
		game = Robolectric.buildActivity(AirControlActivity.class).setup().get();
		Launch.idle(0);
	}

	/** Frames of 50 ms as FrameLimiter.tick runs them, and the UI thread's posted work. */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Drawing and the engine update run only in frames where onFrame returns true.
			if (level.onFrame(50, false)) {
				RuntimeState.drawQueue.flush();
				level.getEngine().updateAll();
			}
			// Each frame also advances the UI looper by 50 ms, so posted UI work keeps pace with
			// the world.
			Launch.idle(50);
		}
	}

	/**
	 * Frames until done, counting only frames in which the world moved: with a score the world
	 * waits for the level's fades, which run on the wall clock, for a minute at most.
	 */
	private boolean run(int maxFrames, BooleanSupplier done) throws InterruptedException {
		long moved = System.currentTimeMillis();
		// i counts only frames in which board.time advanced. Frames spent waiting on fades cost no
		// budget.
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); ) {
			double time = level.board.time;
			frames(1);
			if (level.board.time > time) {
				i++;
				moved = System.currentTimeMillis();
			} else {
				// The minute limit is wall-clock time since the world last moved, and the 5 ms
				// sleep gives wall-clock fades time to progress.
				assertTrue("the world stood still for a minute", System.currentTimeMillis() - moved < 60000);
				Thread.sleep(5);
			}
		}
		// The condition is checked once more, so this returns false when the budget ran out first.
		return done.getAsBoolean();
	}

	/**
	 * Fills the array with planes that are wholly on screen, steerable, and bound for different
	 * targets of their types.
	 */
	private boolean steerable(Aircraft[] found) {
		int n = 0;
		for (int i = 0; i < level.board.aircraftCount && n < found.length; i++) {
			Aircraft ball = level.board.aircraft[i];
			float x = ball.position.x, y = ball.position.y;
			// A finished bezierPath means the plane has no route in progress. The margins of 100
			// and 80 keep it well inside the 800x480 scene.
			if (!ball.isOffScreen() && ball.enabled && ball.behaviour.bezierPath.isDone() && x > 100 && x < 700 && y > 80 && y < 400
					&& targetFor(ball, true) != null && (n == 0 || targetFor(ball, true) != targetFor(found[0], true))) {
				found[n++] = ball;
			}
		}
		// True only when every slot was filled, so run keeps going until enough planes qualify.
		return n == found.length;
	}

	/** The first runway or helipad that takes (or, with false, refuses) the plane's type. */
	private Shape targetFor(Aircraft ball, boolean takes) {
		// Runways are tried before helipads. When nothing matches, the result is null.
		for (BezierTarget runway : level.board.landingZones) {
			if (runway.owner.accepts(ball.aircraftDef) == takes) {
				return runway;
			}
		}
		for (PositionedItem pad : level.board.spawnPoints) {
			if (pad.target.accepts(ball.aircraftDef) == takes) {
				return pad;
			}
		}
		return null;
	}

	/** Two points: short of the runway's start on its heading, then just past it (or onto the helipad). */
	private static float[] approach(Aircraft ball, Shape target) {
		if (target instanceof BezierTarget) {
			BezierTarget runway = (BezierTarget) target;
			float length = Geometry.distance(runway.startX, runway.startY, runway.endX, runway.endY);
			// The unit vector along the runway. A runway from (100,200) to (300,200) has a length
			// of 200 and gives the points (0,200) and (110,200).
			float dx = (runway.endX - runway.startX) / length, dy = (runway.endY - runway.startY) / length;
			return new float[] {runway.startX - 100 * dx, runway.startY - 100 * dy, runway.startX + 10 * dx, runway.startY + 10 * dy};
		}
		// Any target that is not a runway is taken to be a helipad.
		PositionedItem pad = (PositionedItem) target;
		float length = Geometry.distance(ball.position.x, ball.position.y, pad.x, pad.y);
		float dx = (pad.x - ball.position.x) / length, dy = (pad.y - ball.position.y) / length;
		// The first point is 60 short of the pad on the line from the plane, and the second is the
		// pad itself.
		return new float[] {pad.x - 60 * dx, pad.y - 60 * dy, pad.x, pad.y};
	}

	/** A finger from the plane to the target. */
	private void route(int finger, Aircraft ball, Shape target) {
		float[] points = approach(ball, target);
		// The route starts on the plane, so the down event picks it up.
		touch(MotionEvent.ACTION_DOWN, finger, ball.position.x, ball.position.y);
		for (int i = 0; i < points.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, finger, points[i], points[i + 1]);
		}
		// The finger lifts on the last approach point.
		touch(MotionEvent.ACTION_UP, finger, points[points.length - 2], points[points.length - 1]);
	}

	private void tap(HitSprite button) {
		touch(MotionEvent.ACTION_DOWN, 0, button.x, button.y);
		touch(MotionEvent.ACTION_UP, 0, button.x, button.y);
		// One frame lets the scene handle the tap.
		frames(1);
	}

	/** One finger's event, handed to the activity as the device does. */
	private void touch(int action, int finger, float x, float y) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
		properties[0].id = finger;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		coords[0].x = x;
		coords[0].y = y;
		long now = SystemClock.uptimeMillis();
		// Each event carries one pointer. A second finger is its own ACTION_DOWN with id 1, not a
		// pointer-down on a shared event.
		MotionEvent event = MotionEvent.obtain(now, now, action, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		game.onTouchEvent(event);
		// The event is recycled only after the activity has handled it.
		event.recycle();
	}

	private static boolean played(int sound) {
		try {
			// soundPool is a static private field, so it is read with a null receiver through
			// reflection.
			Field pool = SoundManager.class.getDeclaredField("soundPool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the calling test instead of returning false.
			throw new AssertionError(e);
		}
	}
}
