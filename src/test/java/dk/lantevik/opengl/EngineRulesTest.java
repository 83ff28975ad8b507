/*
 * Checks engine rules that need no running game. The texture table is tested for slot probing and
 * reset, and the draw queue for ordering by layer and handing drawables back to their pools. The
 * first-start probe is tested for recording the GL driver's name and capabilities. The provider
 * field returns a 4 by 2 bitmap and counts its calls in decoded, so the texture test can tell
 * decodes from cache hits.
 */
package dk.lantevik.opengl;

import dk.lantevik.aircontrolbeta.Launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;

import dk.lantevik.views.GameActivity;

import javax.microedition.khronos.egl.GlDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	private int decoded;

	private final BitmapProvider provider = new BitmapProvider() {
		@Override
		public Bitmap createBitmap(Context context, int resid, boolean scaled) {
			decoded++;
			return Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		}
	};

	@Test
	public void textureTableProbesPastCollisionsAndResets() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		TextureLibrary library = new TextureLibrary(activity, false);
		// 5 and 517 share slot 5 of the 512; the second is found by probing on.
		Texture first = library.getOrDecodeTexture(5, provider);
		Texture second = library.getOrDecodeTexture(517, provider);
		assertNotSame(first, second);
		assertSame(second, library.findTexture(517));
		// Asking for 5 again returns the cached texture without decoding, which keeps decoded at
		// 2.
		assertSame(first, library.getOrDecodeTexture(5, provider));
		// 1029 also falls in slot 5 (5 + 2 × 512) but was never added, so the lookup finds
		// nothing.
		assertNull(library.findTexture(1029));
		assertEquals(2, decoded);
		assertEquals(4, second.width);

		// reset drops every entry, so 517 must be decoded again, making 3 decodes.
		library.reset();
		assertNull(library.findTexture(517));
		library.getOrDecodeTexture(517, provider);
		assertEquals(3, decoded);
	}

	@Test
	public void drawQueueIsOrderedByLayerAndHandsDrawablesBackToTheirPools() {
		RuntimeState.stage = new Stage(false);
		SpriteBatch queue = RuntimeState.drawQueue;
		// The queue is the shared RuntimeState.drawQueue, so it is flushed first to drop entries
		// left by earlier tests.
		queue.flush();
		Renderable top = (Renderable) RuntimeState.stage.spritePool.obtain();
		Renderable bottom = (Renderable) RuntimeState.stage.spritePool.obtain();
		Renderable middle = (Renderable) RuntimeState.stage.circlePool.obtain();
		// Layers 30, -5 and 30: ascending order puts bottom first, and the two entries at 30 keep
		// the order in which they were queued.
		queue.draw(top, 0, 0, 30);
		queue.draw(bottom, 0, 0, -5);
		queue.draw(middle, 0, 0, 30);

		Object[] entries = queue.getQueue().getActive().toArray();
		assertSame(bottom, ((DrawableState) entries[0]).drawable);
		assertSame(top, ((DrawableState) entries[1]).drawable);
		assertSame(middle, ((DrawableState) entries[2]).drawable);

		// After the frame the entries and their drawables are free again.
		queue.flush();
		assertEquals(0, queue.getQueue().getActive().count());
		Object again = RuntimeState.stage.spritePool.obtain();
		// Either freed sprite may be handed out first, so the test accepts both.
		assertTrue(again == top || again == bottom);
	}

	@Test
	public void firstStartProbeRecordsTheDriver() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Cleared so the wait below ends only when this view's probe has recorded the driver.
		RuntimeState.screen.rendererProbed = false;
		GLSurfaceView view = new GLSurfaceView(activity);
		view.setRenderer(new RenderModeRenderer(view));
		Launch.BitmapSurface holder = new Launch.BitmapSurface();
		holder.create(1, 1);
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 1, 1);
		long end = System.currentTimeMillis() + 10000;
		while (!RuntimeState.screen.rendererProbed && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Screen screen = RuntimeState.screen;
		assertTrue(screen.rendererProbed);
		assertEquals(GlDriver.RENDERER, screen.renderer);
		assertTrue(screen.supportsHardwareRenderer && screen.supportsDrawTexture && screen.supportsVBOs);
		assertTrue(!screen.supportsNonPowerOfTwoTextures);
		// Ends the GL thread so it does not outlive the test.
		view.glThread.requestExitAndWait();
	}
}
