/*
 * Runs the software engine from scene to pixels. A GameActivity hosts a GameSurfaceView, and a
 * GameSurfaceRenderer loads the assets and starts a GameStateScreen on the GreenFields map. A
 * Launch.BitmapSurface serves as the surface, so the drawn pixels can be read back. The test
 * initialises resources, preferences and display metrics before it builds the view and renderer.
 * It starts the scene before setupRenderer, and creates and sizes the surface before onShow sets
 * drawing going.
 */
package dk.lantevik.opengl;

import dk.lantevik.aircontrolbeta.Launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;

import app.game.DisplayMetricsManager;
import app.game.GameResources;
import app.game.GameStateScreen;
import app.game.PreferencesHolder;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsMap;
import dk.lantevik.views.GameActivity;
import dk.lantevik.views.GameSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineCanvasTest {

	@Test
	public void renderThreadDrawsTheSceneOnTheSurface() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		RuntimeState.attachActivity(activity);
		GameResources.init(activity.getResources());
		PreferencesHolder.init(activity.getApplicationContext());
		DisplayMetricsManager.initialise(activity.getWindowManager().getDefaultDisplay());
		GameSurfaceView view = new GameSurfaceView(activity, null);
		activity.setContentView(view);

		GameSurfaceRenderer renderer = new GameSurfaceRenderer(view);
		renderer.loadAssets(activity);
		GreenFieldsMap map = new GreenFieldsMap();
		renderer.startScene(new GameStateScreen(map), true);
		renderer.setupRenderer();
		Launch.BitmapSurface holder = new Launch.BitmapSurface();
		holder.create(480, 320);
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 480, 320);
		renderer.onShow(true);
		// Three posted frames make sure the scene has been drawn at least once before pixels are
		// read; onHide stops drawing first.
		Launch.runUntil("frames posted", () -> holder.frames >= 3);
		renderer.onHide(true);

		// The map's background is on the surface, under the menu's dimming (black at 160/255),
		// which its layer puts on top.
		int background = map.getBackground().bitmap.getPixel(240, 160);
		int drawn = holder.bitmap.getPixel(240, 160);
		// Shifts 0, 8 and 16 pick the blue, green and red bytes; each drawn byte must equal the
		// background byte times 95/255 within 1.5, so a background byte of 255 draws as about 95.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals((background >> shift & 0xFF) * 95 / 255f, drawn >> shift & 0xFF, 1.5f);
		}
		// The arrow texture's bitmap was decoded by loadAssets.
		assertTrue(RuntimeState.textures.findTexture(R.drawable.arrow).bitmap != null);
		controller.pause().stop().destroy();
	}
}
