package dk.lantevik.opengl;

import android.opengl.GLDebugHelper;
import android.view.SurfaceHolder;

import java.io.Writer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Owns the EGL display, config, context and window surface for one GLSurfaceView.
 */
final class EglHelper {

	final GLSurfaceView mGLSurfaceView;
	EGL10 egl;
	EGLDisplay eglDisplay;
	EGLSurface eglSurface;
	EGLConfig eglConfig;
	private EGLContext eglContext;

	public EglHelper(GLSurfaceView glSurfaceView) {
		this.mGLSurfaceView = glSurfaceView;
	}

    /**
     * Initialize egl.
     */
	public final void start() throws EglException {
		/*
		 * Get an EGL instance
		 */
		this.egl = (EGL10) EGLContext.getEGL();
		if (this.egl == null) {
			// throwEglError always throws, so the code after it never runs with a null value.
			this.throwEglError("egl was null");
		}

		/*
         * Get to the default display.
         */
		this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (this.eglDisplay == null) {
			this.throwEglError("eglDisplay was null");
		}

		if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
			this.throwEglError("eglGetDisplay failed");
		}

		/*
		 * We can now initialize EGL for that display
		 */
		int[] version = new int[2];
		if (!this.egl.eglInitialize(this.eglDisplay, version)) {
			this.throwEglError("eglInitialize failed");
		}
		// The config chooser runs only after eglInitialize succeeds on the display.
		this.eglConfig = this.mGLSurfaceView.configChooser.chooseConfig(this.egl, this.eglDisplay);
		if (this.eglConfig == null) {
			this.throwEglError("eglConfig was null");
		}

		/*
         * Create an OpenGL ES context.
         */
		this.eglContext = this.mGLSurfaceView.contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
		// EGL_NO_CONTEXT counts as failure. The field is cleared so destroy never passes that
		// value on.
		if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
			this.eglContext = null;
			this.throwEglError("createContext");
		}

		// No surface exists until createSurface is called.
		this.eglSurface = null;
	}

	/** Returns a GL object. */
	public final GL createSurface(SurfaceHolder holder) throws EglException {
		/*
		 * Check preconditions.
		 */
		if (this.egl == null) {
			throw new RuntimeException("egl not initialized");
		}
		if (this.eglDisplay == null) {
			throw new RuntimeException("eglDisplay not initialized");
		}
		if (this.eglConfig == null) {
			throw new RuntimeException("mEglConfig not initialized");
		}

		// The old surface is unbound before it is destroyed, so the context is never left current
		// on a destroyed surface.
		if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {

			/*
			 * Unbind and destroy the old EGL surface, if there is one.
			 */
			this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			this.mGLSurfaceView.windowSurfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
		}

		/*
		 * Create an EGL surface we can render into.
		 */
		this.eglSurface = this.mGLSurfaceView.windowSurfaceFactory.createSurface(this.egl, this.eglDisplay, this.eglConfig, holder);

		if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
			this.throwEglError("createWindowSurface");
		}

		/*
		 * Before we can issue GL commands, we need to make sure the context is current and bound to a surface.
		 */
		if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
			this.throwEglError("eglMakeCurrent");
		}

		GL gl = this.eglContext.getGL();
		// A configured glWrapper replaces the context's GL.
		if (this.mGLSurfaceView.glWrapper != null) {
			gl = this.mGLSurfaceView.glWrapper.getGL();
		}

		// debug flag bit 1: check GL errors, bit 2: log GL calls
		if ((this.mGLSurfaceView.debugFlags & 3) != 0) {
			int configFlags = 0;
			if ((this.mGLSurfaceView.debugFlags & 1) != 0) {
				configFlags |= GLDebugHelper.CONFIG_CHECK_GL_ERROR;
			}
			Writer log = null;
			if ((this.mGLSurfaceView.debugFlags & 2) != 0) {
				log = new LogWriter();
			}
			gl = GLDebugHelper.wrap(gl, configFlags, log);
		}

		/*
		 * Get's our GL object.
		 */
		return gl;
	}

	public final void destroy() {
		// The context is destroyed before the display is terminated.
		if (this.eglContext != null) {
			this.mGLSurfaceView.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
			this.eglContext = null;
		}
		if (this.eglDisplay != null) {
			this.egl.eglTerminate(this.eglDisplay);
			this.eglDisplay = null;
		}
	}

	/**
	 * Always throws: an EglException when onEglError returns true, otherwise a
	 * RuntimeException. The message carries the EGL error code.
	 */
	private void throwEglError(String function) throws EglException {
		String mess = "";
		if (this.egl != null) {
			mess += this.egl.eglGetError();
		} else {
			mess += "(mEgl was null)";
		}
		if (this.mGLSurfaceView.onEglError(this.mGLSurfaceView.context, function, mess)) {
			throw new EglException(function + " failed: " + mess);
		}
		throw new RuntimeException(function + " failed: " + mess);
	}

}
