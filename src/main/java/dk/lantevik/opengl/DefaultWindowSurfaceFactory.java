/*
 * Creates and destroys EGL window surfaces by calling EGL10 directly, with a null attribute list
 * so EGL uses its defaults; GLSurfaceView installs it when no other window surface factory was set
 * before setRenderer.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class DefaultWindowSurfaceFactory implements WindowSurfaceFactory {

	@Override
	public final EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
		return egl.eglCreateWindowSurface(display, config, window, null);
	}

	@Override
	public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
