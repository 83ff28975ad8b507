package dk.lantevik.opengl;

import android.graphics.Canvas;

/**
 * Holds a shared canvas.
 */
public final class CanvasHolder {
	/**
	 * A single static slot shared by all callers. The class is never instantiated.
	 */
	public static Canvas sharedCanvas;

	// Disables instantiation
	private CanvasHolder() {
		sharedCanvas = null;
	}
}
