/*
 * Lets the GL thread's owner decide how the EGL window surface is made and destroyed. Both calls
 * get the display, and create also gets the config and the native window.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface calls.
 */
public interface WindowSurfaceFactory {

	EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window);

	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
