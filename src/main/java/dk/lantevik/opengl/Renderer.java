/*
 * The four calls a GL thread makes on its renderer: once per new context, on each size change,
 * once per frame, and when the surface goes away.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Callbacks of the GL thread, called on that thread.
 */
public interface Renderer {

	void onSurfaceCreated(GL10 gl, EglConfigInfo config);

	void onSurfaceChanged(GL10 gl, int width, int height);

	void onDrawFrame(GL10 gl);

	void onSurfaceDestroyed();
}
