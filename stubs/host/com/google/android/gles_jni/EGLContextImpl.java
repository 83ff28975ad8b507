package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Part of the GL driver stand-in (test class path only): the platform's version of this class,
 * which EGL10's constant EGL_NO_CONTEXT is made of, loads the native GL library. This one only
 * keeps the handle, so EGL10 can be used without a device.
 */
public class EGLContextImpl extends EGLContext {

	long mEGLContext;

	public EGLContextImpl(long context) {
		mEGLContext = context;
	}

	@Override
	public GL getGL() {
		// The platform's class returns its GL implementation here; this one always returns null.
		return null;
	}
}
