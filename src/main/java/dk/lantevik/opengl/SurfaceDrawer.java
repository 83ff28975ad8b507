/*
 * Draws one frame to a SurfaceHolder's canvas. It ticks the limiter, locks the canvas, publishes
 * it through CanvasHolder for sprites such as BitmapSprite, draws each queued entry in sorted
 * order, and posts the canvas. It also forwards update, size and stop events to its FrameRenderer.
 */
package dk.lantevik.opengl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.SurfaceHolder;

import app.game.FrameLimiter;
import app.game.FrameTimer;
import app.game.ObjectManager;

public final class SurfaceDrawer {

	private final FrameRenderer renderer;
	private final FrameLimiter limiter;
	/**
	 * Clears the bitmap filtering flag on every draw, so scaled bitmaps are not smoothed.
	 */
	private PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

	public SurfaceDrawer(FrameRenderer renderer, FrameLimiter limiter) {
		this.renderer = renderer;
		this.limiter = limiter;
	}

	public final void drawFrame(SurfaceHolder holder) {
		this.limiter.tick();
		ObjectManager mng = RuntimeState.drawQueue.getQueue();
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.setDrawFilter(this.paintFilter);
				CanvasHolder.sharedCanvas = canvas;
				if (mng != null) {
					SortableList list = mng.getActive();
					int count = list.count();
					Object[] contents = list.toArray();
					for (int i = 0; i < count; i++) {
						DrawableState state = (DrawableState) contents[i];
						state.drawable.draw(state.offsetX, state.offsetY);
					}
				}
				CanvasHolder.sharedCanvas = null;
			}
		} finally {
			// The finally posts the canvas even if a draw throws, so a locked canvas is always
			// released.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
		FrameTimer.tick(System.nanoTime());
	}

	public final void update() {
		this.renderer.updateFrame();
	}

	public final void onSizeChanged(int w, int h) {
		Log.d("FourPixels", "Canvas Surface Size Change: " + w + ", " + h);
		int temp;
		// Both branches pass the larger side as the width: a 480x800 surface and an 800x480
		// surface each reach onSurfaceChanged as (800, 480).
		if (h > w) {
			Log.w("FourPixels", "Canvas Surface Size Changed to portrait mode: " + w + ", " + h);
		} else {
			temp = w;
			w = h;
			h = temp;
		}
		this.renderer.onSurfaceChanged(h, w);
	}
	
	public final void onStop() {
		this.renderer.releaseMemory();
	}

}
