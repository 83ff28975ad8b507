/*
 * The spec is fixed at construction and gains the ES2 renderable bit when the view's client
 * version is 2, so that version must be set before the chooser is built. chooseConfig then lists
 * the matching configs and hands them to the subclass, throwing IllegalArgumentException when any
 * step yields nothing.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL for the configs matching a spec and lets the subclass pick one of them.
 */
abstract class BaseConfigChooser implements ConfigChooser {

	private static final int EGL_RENDERABLE_TYPE = 0x3040;
	private static final int EGL_OPENGL_ES2_BIT = 4;

	protected final int[] configSpec;

	BaseConfigChooser(GLSurfaceView view, int[] configSpec) {
		this.configSpec = view.clientVersion == 2 ? withEs2(configSpec) : configSpec;
	}

	private static int[] withEs2(int[] spec) {
		// EGL_NONE ends the list; the renderable type goes in front of it.
		int[] result = new int[spec.length + 2];
		// The spec must end in EGL_NONE: {A,1,B,2,NONE} becomes
		// {A,1,B,2,RENDERABLE_TYPE,ES2_BIT,NONE}.
		System.arraycopy(spec, 0, result, 0, spec.length - 1);
		result[spec.length - 1] = EGL_RENDERABLE_TYPE;
		result[spec.length] = EGL_OPENGL_ES2_BIT;
		result[spec.length + 1] = EGL10.EGL_NONE;
		return result;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] count = new int[1];
		// This first pass passes no array and only fills count, so the second pass can size the
		// array exactly.
		if (!egl.eglChooseConfig(display, configSpec, null, 0, count)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		if (count[0] <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		if (!egl.eglChooseConfig(display, configSpec, configs, count[0], count)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		EGLConfig config = chooseConfig(egl, display, configs);
		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
