/*
 * Snapshots the red, green, blue, alpha, depth and stencil bit sizes of the EGL config held by an
 * EglHelper, so the chosen format can be reported after setup.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class EglConfigInfo {

	public final int redSize, greenSize, blueSize;
	private int alphaSize, depthSize, stencilSize;
	@SuppressWarnings("unused")
	private GLSurfaceView surfaceView;

	/**
	 * A failed attribute query reads as 0 rather than throwing.
	 */
	private static int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] buf = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, buf) ? buf[0] : 0;
	}

	/**
	 * Needs an EglHelper whose start has already set egl, eglDisplay and eglConfig.
	 */
	EglConfigInfo(GLSurfaceView surfaceView, EglHelper h) {
		this(surfaceView, h.egl, h.eglDisplay, h.eglConfig);
	}

	private EglConfigInfo(GLSurfaceView surfaceView, EGL10 egl, EGLDisplay display, EGLConfig config) {
		this.surfaceView = surfaceView;
		int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
	    int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
	    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
	    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
	    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
	    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
	    this.redSize = r;
	    this.greenSize = g;
	    this.blueSize = b;
	    this.alphaSize = a;
	    this.depthSize = d;
	    this.stencilSize = s;
	}
	
	@Override
	public final String toString() {
		// The six sizes run together with no separators, so sizes 8,8,8,8,16,0 print as
		// RGBADS=8888160.
		return "RGBADS=" + this.redSize + this.greenSize + this.blueSize + this.alphaSize + this.depthSize + this.stencilSize;
	}
}
