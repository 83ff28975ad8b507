/*
 * Runs the OpenGL engine path on a GLSurfaceView over a Launch.BitmapSurface. It checks the path
 * through GlDriver's static counters: swaps, draw calls, textures made, contexts made and stray
 * binds. After the first frames a swap reports a lost context, and the test expects a new context
 * with every texture uploaded again. Hiding and showing the renderer must then make yet another
 * context. Since the counters are shared statics, GlDriver is reset before the run and each later
 * check compares with values captured just before its step.
 */
package dk.lantevik.opengl;

import dk.lantevik.aircontrolbeta.Launch;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;

import app.game.DisplayMetricsManager;
import app.game.GameResources;
import app.game.GameStateScreen;
import app.game.PreferencesHolder;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.views.GameActivity;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.GlDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineGlTest {

	/**
	 * Polls every 20 ms for at most 10 s; the GL thread runs on its own, so swaps are waited for
	 * rather than stepped.
	 */
	private static void awaitSwaps(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (GlDriver.swaps < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("swaps: " + GlDriver.swaps, GlDriver.swaps >= count);
	}

	@Test
	public void glThreadDrawsTheSceneAndRecoversTheContext() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		RuntimeState.attachActivity(activity);
		GameResources.init(activity.getResources());
		PreferencesHolder.init(activity.getApplicationContext());
		// The OpenGL path runs when hardware acceleration is on.
		PreferencesHolder.getDefaultPrefs().putBooleanById(R.string.prefKeyHwAcceleration, true);
		DisplayMetricsManager.initialise(activity.getWindowManager().getDefaultDisplay());
		GlDriver.reset();
		GLSurfaceView view = new GLSurfaceView(activity);
		activity.setContentView(view);

		GLRenderer renderer = new GLRenderer(view);
		renderer.loadAssets(activity);
		GreenFieldsMap map = new GreenFieldsMap();
		renderer.startScene(new GameStateScreen(map), true);
		renderer.setupRenderer();
		Launch.BitmapSurface holder = new Launch.BitmapSurface();
		holder.create(480, 320);
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 480, 320);
		// Focus is given after the surface is sized; the first three swaps are awaited from here.
		view.onWindowFocusChanged(true);
		awaitSwaps(3);

		// The driver was probed, the textures uploaded and the queue drawn.
		assertTrue(RuntimeState.screen.supportsHardwareRenderer && RuntimeState.screen.supportsDrawTexture);
		Texture arrow = RuntimeState.textures.findTexture(R.drawable.arrow);
		assertTrue(arrow.loaded && arrow.glId > 0);
		assertTrue(map.getBackground().glId > 0);
		assertTrue(GlDriver.drawCalls > 0);
		// Drawables bind the uploaded GL names, not the textures' resource ids.
		assertTrue(GlDriver.strayBinds == 0);

		// A lost context is replaced and every texture uploaded again.
		int uploaded = GlDriver.texturesMade;
		int swaps = GlDriver.swaps;
		int contexts = GlDriver.contexts;
		GlDriver.swapError = EGL11.EGL_CONTEXT_LOST;
		awaitSwaps(swaps + 3);
		assertTrue(GlDriver.contexts > contexts);
		// At least twice the first count: the first uploads plus one more upload of every texture
		// into the new context.
		assertTrue(GlDriver.texturesMade >= 2 * uploaded);
		contexts = GlDriver.contexts;

		// Pausing gives the context up, resuming makes a new one and draws on.
		renderer.onHide(true);
		renderer.onShow(true);
		awaitSwaps(GlDriver.swaps + 3);
		assertTrue(GlDriver.contexts > contexts);
		controller.pause().stop().destroy();
	}
}
