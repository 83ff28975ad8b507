/*
 * Lets callers supply how an EGL context is created and destroyed; EglHelper calls createContext
 * from start and destroyContext from destroy.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface for customizing the eglCreateContext and eglDestroyContext calls.
 */
public interface ContextFactory {

	/**
	 * EglHelper.start treats a null or EGL_NO_CONTEXT result as failure.
	 */
	EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

	void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
