/*
 * Creates and destroys EGL contexts, reading the view's client version each time a context is
 * made.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates a context of the view's client version (the default version when it is 0).
 */
final class DefaultContextFactory implements ContextFactory {

	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private final GLSurfaceView view;

	DefaultContextFactory(GLSurfaceView view) {
		this.view = view;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// Version 2 gives {CLIENT_VERSION, 2, NONE}; version 0 passes null, which leaves the
		// version to EGL.
		int[] attribs = view.clientVersion != 0 ? new int[] { EGL_CONTEXT_CLIENT_VERSION, view.clientVersion, EGL10.EGL_NONE } : null;
		// EGL_NO_CONTEXT as the share context means the new context shares no objects with any
		// other.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
