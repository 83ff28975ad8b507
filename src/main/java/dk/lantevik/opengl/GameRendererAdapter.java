/*
 * Sets fixed GL state whenever a context is made and sets a top-left screen projection on each
 * size change. Each frame it runs the host's pass only if a refresh was asked, ticks the frame
 * limiter, then draws the active draw-queue list in order. The refresh flag is volatile, so a
 * request set on another thread is seen by the GL thread.
 */
package dk.lantevik.opengl;

import app.game.FrameLimiter;
import app.game.FrameTimer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread's renderer: sets up each new context, applies waiting scenes and uploads, runs the
 * game logic and draws the draw queue, once per frame.
 */
public final class GameRendererAdapter implements Renderer {

	private final GameLifecycle host;
	private final FrameLimiter limiter;
	/**
	 * Starts true so the first frame runs the host's pass.
	 */
	private volatile boolean refresh = true;

	public GameRendererAdapter(GameLifecycle host, FrameLimiter limiter) {
		this.host = host;
		this.limiter = limiter;
	}

	/** Asks for a scene or upload pass before the next frame. */
	public final void refresh() {
		this.refresh = true;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EglConfigInfo config) {
		// Installed first, so the GlState switches below reach this context with an emptied cache.
		GlState.setGL(gl);
		GlUtil.init(gl);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0, 0, 0, 1);
		gl.glShadeModel(GL10.GL_FLAT);
		// A source factor of GL_ONE expects colors already multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GlState.setBlend(true);
		GlState.setDepthTest(false);
		GlState.setDither(false);
		GlState.setTexturing(true);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// A new context has none of the old textures and buffers.
		host.onGlContextLost(gl);
		// Set after onGlContextLost, so the next frame runs the host's pass against the new
		// context.
		refresh = true;
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Screen coordinates: origin at the top left, y downwards.
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		host.onSurfaceSize(width, height);
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		// Set again every frame because onSurfaceDestroyed may have cleared it. Setting it also
		// empties the switch cache.
		GlState.setGL(gl);
		if (refresh) {
			// Cleared before the pass, so a refresh asked for during the pass runs again on the
			// next frame.
			refresh = false;
			host.onDrawFrame(gl);
		}
		limiter.tick();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Draws the first count entries of the active list in array order, so later entries cover
		// earlier ones.
		SortableList list = RuntimeState.drawQueue.getQueue().getActive();
		int count = list.count();
		Object[] contents = list.toArray();
		for (int i = 0; i < count; i++) {
			DrawableState state = (DrawableState) contents[i];
			state.drawable.draw(state.offsetX, state.offsetY);
		}
		// The frame is timed after drawing, with the nanosecond clock.
		FrameTimer.tick(System.nanoTime());
	}

	@Override
	public final void onSurfaceDestroyed() {
		GlState.setGL(null);
	}
}
