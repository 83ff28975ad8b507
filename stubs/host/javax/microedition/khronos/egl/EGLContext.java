package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL entry point (test class path only): it takes the place of the
 * platform's EGLContext, whose EGL is native, and hands out the stand-in GL driver of
 * GlDriver, so the game's own GLSurfaceView, GLThread and EglHelper run unchanged.
 */
public abstract class EGLContext {

	public static EGL getEGL() {
		// Returns GlDriver's proxy EGL rather than the platform's native EGL implementation.
		return GlDriver.egl();
	}

	public abstract GL getGL();
}
