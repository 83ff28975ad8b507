/*
 * When the surface is created, sets the view's render mode to 0 and initializes GlUtil with the
 * GL; its size, draw and destroy callbacks do nothing.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

public final class RenderModeRenderer implements Renderer {

	private final GLSurfaceView view;

	public RenderModeRenderer(GLSurfaceView view) {
		this.view = view;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EglConfigInfo config) {
		this.view.setRenderMode(0);
		GlUtil.init(gl);
	}

	@Override
	public final void onSurfaceDestroyed() {
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
	}

}
