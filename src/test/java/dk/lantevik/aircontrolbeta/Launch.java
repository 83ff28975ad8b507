/*
 * Starts the game under Robolectric the way a device would and holds the helpers the other tests
 * use against it. start builds the splash and gives its surfaces bitmaps. It then runs the looper
 * until the splash records its next activity, tears the splash down, and builds AirControlActivity
 * from that intent. Finally it waits until the menu is up and a frame has been drawn by either
 * renderer. Two shadows supply the device: every SurfaceView holder becomes a BitmapSurface that
 * counts posted frames, and managed dialogs run Activity's own code. screen composes the surface
 * bitmaps, the views and the dialogs for the PNGs.
 */
package dk.lantevik.aircontrolbeta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.game.GameScene;
import app.game.MainMenuController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import javax.microedition.khronos.egl.GlDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the game under Robolectric as the launcher does, LoadingActivity and then, through its
 * own tasks, AirControlActivity. It does the host's part and no more: it starts the stand-ins from
 * stubs/host, gives each SurfaceView a surface whose canvas draws into a bitmap and fires its
 * callbacks, gives the front activity's window the focus, ends the splash once it has handed over,
 * runs the main looper until the main menu is up with the demo scene drawn behind it, and writes
 * the screen (views over the surface) to target/launch-*.png.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launch.BitmapSurfaceView.class, Launch.ManagedDialogs.class}, qualifiers = Launch.SCREEN)
public class Launch {
	/** A landscape phone screen, 800 x 480 px. */
	public static final String SCREEN = "w800dp-h480dp-land-mdpi";
	// Upper bound, in wall milliseconds, on any single runUntil wait.
	private static final long TIMEOUT_MS = 60000;
	/** The game of the last start; a new start is a new process, so that game's window goes first. */
	private static AirControlActivity front;

	@Test
	public void mainMenuUpWithTheSceneBehind() throws Exception {
		// With pictures on, both the splash and the menu are written to target as PNGs.
		AirControlActivity game = start(true);
		View menu = game.findViewById(R.id.view_menu_main);
		assertTrue("main menu shown", menu.isShown());
		write(game, "launch-menu");
	}

	/** Starts the game and returns the main activity once the main menu is up over the demo scene. */
	public static AirControlActivity start() throws Exception {
		return start(false);
	}

	private static AirControlActivity start(boolean pictures) throws Exception {
		if (front != null) {
			((ViewGroup) front.getWindow().getDecorView()).removeAllViews();
		}
		// Both services are set up before the splash is built, since the splash is the first
		// activity to run.
		server.OnlineServer.start();
		market.MarketBillingService.install(RuntimeEnvironment.getApplication());
		// A fresh process: no menu prepared by an earlier splash.
		LoadingActivity.gameScreen = null;
		// setup runs create, start and resume. Window focus is then given as the system gives it
		// to the front window.
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup().windowFocusChanged(true);
		LoadingActivity splash = loading.get();
		// Surfaces need the sizes that come from layout, so they are attached only after setup.
		attachSurfaces(splash);
		if (pictures) {
			write(splash, "launch-splash");
		}
		// peek leaves the intent in the record, and the following getNextStartedActivity takes it.
		runUntil("the splash to start the game", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue("the splash finished", splash.isFinishing());
		// The system ends the finished splash, and the game's window takes the focus.
		loading.windowFocusChanged(false).pause().stop().destroy();
		// GlDriver.swaps is a shared static counter. Reading it before the game is built makes
		// sceneDrawn count only this start's frames.
		int swaps = GlDriver.swaps;
		AirControlActivity game = Robolectric.buildActivity(AirControlActivity.class, next).setup().windowFocusChanged(true).get();
		front = game;
		attachSurfaces(game);
		// All three must hold: the controller reports the menu ready, the menu view is shown, and
		// a frame has reached the surface.
		runUntil("the main menu over the demo scene", () -> game.getGameScreen().isMenuReady()
				&& game.findViewById(R.id.view_menu_main).isShown() && sceneDrawn(game, swaps));
		return game;
	}

	/** The level that Play started (MainMenuController keeps it to itself). */
	public static GameScene level(AirControlActivity game) throws ReflectiveOperationException {
		// This reflects on the private field currentLevel. If that field is renamed, the lookup
		// throws NoSuchFieldException.
		Field current = MainMenuController.class.getDeclaredField("currentLevel");
		current.setAccessible(true);
		return (GameScene) current.get(game.getGameScreen());
	}

	/** A frame was posted: to the bitmap surface (Canvas), or swapped by the GL driver stand-in (OpenGL). */
	private static boolean sceneDrawn(AirControlActivity game, int swapsBefore) {
		View surface = game.findViewById(R.id.surfaceview);
		// GL surfaces are judged by driver swaps since the count taken at start. Other surfaces
		// are judged by frames posted to their BitmapSurface.
		return surface instanceof dk.lantevik.opengl.GLSurfaceView ? GlDriver.swaps > swapsBefore : holder(surface).frames > 0;
	}

	/** Lays the activity out and gives each SurfaceView that has none a surface of its size. */
	public static void attachSurfaces(Activity activity) {
		// Pending layout runs first so views have sizes before surfaces are made.
		idle(0);
		attach(activity.getWindow().getDecorView());
	}

	private static void attach(View view) {
		if (view instanceof SurfaceView) {
			BitmapSurface surface = holder(view);
			// Only views with no bitmap yet and a laid-out width get one, so repeated calls never
			// recreate a surface. A zero-width view is skipped until a later call.
			if (surface.bitmap == null && view.getWidth() > 0) {
				surface.create(view.getWidth(), view.getHeight());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attach(group.getChildAt(i));
			}
		}
	}

	/** Runs the main looper (and lets the game's threads run) until the condition holds. */
	public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline uses wall time, because idle advances the looper's clock rather than the
		// real one.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Each round advances the main looper by 16 ms and sleeps 5 ms of real time so the
			// game's own threads can progress.
			idle(16);
			Thread.sleep(5);
		}
	}

	public static void idle(long millis) {
		// Runs main-looper tasks due within millis while advancing its clock. With 0 it runs only
		// what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks a view that must be on screen, then lets the main looper run. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The isShown check makes a click on a hidden view fail instead of passing silently. The
		// resource entry name identifies the view in the message.
		assertTrue("on screen: " + activity.getResources().getResourceEntryName(id), view.isShown());
		view.performClick();
		idle(0);
	}

	public static void back(Activity activity) {
		// Only a key-down is sent, straight to onKeyDown, and no key-up follows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	/**
	 * An activity started for a result comes back: the host pauses the caller, hands it the result
	 * (its request code) and resumes it.
	 */
	public static void returnFrom(Activity caller, Intent started) {
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(caller);
		// The result is RESULT_OK with no data intent. The request code comes from the recorded
		// start.
		shadowOf(caller).receiveResult(started, Activity.RESULT_OK, null);
		host.callActivityOnResume(caller);
		idle(0);
	}

	public static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		// An id absent from the current layout counts as not shown.
		return view != null && view.isShown();
	}

	public static BitmapSurface holder(View surfaceView) {
		// The cast holds only under the BitmapSurfaceView shadow, whose holder is always a
		// BitmapSurface.
		return (BitmapSurface) ((SurfaceView) surfaceView).getHolder();
	}

	/** The screen as the device shows it: the window background, the surfaces, the views over them, its dialogs. */
	public static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap views = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Drawable background = decor.getBackground();
		// The decor background is removed while the views are drawn so it cannot cover the
		// surfaces painted beneath them. It is restored straight after.
		decor.setBackground(null);
		decor.draw(new Canvas(views));
		decor.setBackground(background);
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// Black fills any area that neither a surface nor a view draws.
		canvas.drawColor(Color.BLACK);
		drawSurfaces(decor, canvas);
		canvas.drawBitmap(views, 0, 0, null);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View window = dialog.getWindow().getDecorView();
			// Only showing dialogs owned by this activity whose window has been laid out are
			// drawn.
			if (dialog.isShowing() && dialog.getOwnerActivity() == activity && window.getWidth() > 0) {
				// A translucent black dims everything already drawn before each dialog goes on
				// top.
				canvas.drawColor(0x99000000);
				canvas.save();
				// Centres the dialog: a 400 px wide dialog on an 800 px screen, for example,
				// starts at x 200.
				canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
				canvas.restore();
			}
		}
		return screen;
	}

	private static void drawSurfaces(View view, Canvas canvas) {
		if (view instanceof SurfaceView && view.isShown() && holder(view).bitmap != null) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			BitmapSurface surface = holder(view);
			// This is the lock lockCanvas holds while a renderer draws, so the copy never reads a
			// frame still being drawn.
			surface.lock.lock();
			try {
				canvas.drawBitmap(surface.bitmap, at[0], at[1], null);
			} finally {
				surface.lock.unlock();
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				drawSurfaces(group.getChildAt(i), canvas);
			}
		}
	}

	public static void write(Activity activity, String name) throws Exception {
		File dir = new File("target");
		// The path is relative to the working directory, and mkdirs does nothing if target already
		// exists.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect.
			screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Managed dialogs as the device runs them (Activity's own code): created, then onCreate, then
	 * onPrepareDialog before each showing.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity {
		@ForType(Activity.class)
		interface Device {
			@Direct
			boolean showDialog(int id, Bundle args);

			@Direct
			void dismissDialog(int id);

			@Direct
			void removeDialog(int id);
		}

		@Override
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// Routing through Activity's own code makes onCreateDialog and onPrepareDialog run as
			// they would on a device.
			return reflector(Device.class, realActivity).showDialog(id, args);
		}

		@Override
		@Implementation
		protected void dismissDialog(int id) {
			reflector(Device.class, realActivity).dismissDialog(id);
		}

		@Override
		@Implementation
		protected void removeDialog(int id) {
			reflector(Device.class, realActivity).removeDialog(id);
		}
	}

	/** The device's part of a SurfaceView: its holder is a BitmapSurface. */
	@Implements(SurfaceView.class)
	public static class BitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder is created per shadowed SurfaceView, so every getHolder call returns the same
		 * surface.
		 */
		private final BitmapSurface holder = new BitmapSurface();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** A surface whose canvas draws into a bitmap; it counts the frames posted to it. */
	public static class BitmapSurface implements SurfaceHolder {
		/**
		 * Copy-on-write lets callbacks be added or removed while create iterates over them.
		 */
		final List<Callback> callbacks = new CopyOnWriteArrayList<>();
		/**
		 * The lock is held from lockCanvas until unlockCanvasAndPost, and screen takes it to read
		 * the bitmap.
		 */
		final ReentrantLock lock = new ReentrantLock();
		/**
		 * volatile because create sets the bitmap on the main thread while render threads read it.
		 */
		public volatile Bitmap bitmap;
		/**
		 * volatile because render threads write the count while the main thread reads it.
		 */
		public volatile int frames;

		public void create(int width, int height) {
			// Every callback gets surfaceCreated before any gets surfaceChanged, with the bitmap's
			// size.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback callback : callbacks) {
				callback.surfaceCreated(this);
			}
			for (Callback callback : callbacks) {
				callback.surfaceChanged(this, PixelFormat.RGB_565, width, height);
			}
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Before create there is no bitmap, so the call returns null without taking the lock.
			// The caller then has nothing to post.
			if (bitmap == null) {
				return null;
			}
			lock.lock();
			// Each lock wraps the same bitmap in a new Canvas, so what was drawn earlier stays
			// until it is overdrawn.
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The count rises while the lock is still held, before unlock.
			frames++;
			lock.unlock();
		}

		@Override
		public Rect getSurfaceFrame() {
			// Before create the frame is an empty rectangle.
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
