/*
 * Three calls a Canvas render loop makes on its host: one per frame, one on a size change and one
 * to free memory.
 */
package dk.lantevik.opengl;

/**
 * What the Canvas frame driver (SurfaceDrawer) asks of the scene host on the render thread.
 */
public interface FrameRenderer {

	void updateFrame();

	void onSurfaceChanged(int width, int height);

	void releaseMemory();
}
