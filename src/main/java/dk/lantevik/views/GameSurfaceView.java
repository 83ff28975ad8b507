/*
 * Owns one RenderThread, made in setRender, and forwards surface callbacks, window visibility, and
 * the activity's pause and resume to it. Detaching from the window shuts the thread down. Surface
 * and visibility events that arrive before setRender are ignored, because there is no thread to
 * tell.
 */
package dk.lantevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.game.RenderThread;

import dk.lantevik.opengl.SurfaceDrawer;

/**
 * The Canvas path's view: its render thread draws each frame on the view's surface and follows
 * the surface, the view's visibility and the activity's pause and resume.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private RenderThread thread;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers the view for the surface callbacks below.
		getHolder().addCallback(this);
	}

	/** Starts the render thread that draws through the drawer. */
	public void setRender(SurfaceDrawer drawer) {
		thread = new RenderThread(drawer);
		// Starts at once; surfaceCreated hands over the surface.
		thread.start();
	}

	/**
	 * The next pass applies waiting scenes and decodes textures before drawing again. Before
	 * setRender there is nothing to do: a new thread's first pass does that anyway.
	 */
	public void requestRender() {
		if (thread != null) {
			thread.invalidateSurface();
		}
	}

	public void onResume() {
		// Needs setRender first, because thread is used here without a null check.
		thread.resumeRendering();
	}

	public void onPause() {
		thread.pause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (thread != null) {
			thread.setSurface(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (thread != null) {
			thread.setSize(width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread != null) {
			thread.surfaceDestroyed();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (thread != null) {
			// Any other value, such as INVISIBLE or GONE, hides the thread.
			if (visibility == View.VISIBLE) {
				thread.makeVisible();
			} else {
				thread.makeHidden();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thread != null) {
			// Runs after the superclass detach.
			thread.shutdown();
		}
	}
}
