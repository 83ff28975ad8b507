/*
 * The three GL-thread calls a host receives: context lost, new surface size, and the per-frame
 * pass, which GameRendererAdapter runs only while a refresh is pending.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the GL frame driver asks of the scene host on the GL thread.
 */
public interface GameLifecycle {

	void onGlContextLost(GL10 gl);

	void onSurfaceSize(int width, int height);

	void onDrawFrame(GL10 gl);
}
