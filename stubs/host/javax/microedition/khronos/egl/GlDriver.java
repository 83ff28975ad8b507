package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stand-in for a device's GL driver (test class path only). Its EGL hands out a display, one
 * 8-8-8-8 config with a 16-bit depth buffer, contexts and window surfaces; its GL accepts every
 * call, names a hardware renderer with draw-texture and buffer objects, and hands out texture and
 * buffer names. It draws nothing; a swap waits for the next frame of a 60 Hz display. It counts
 * what the game's GL code asked of it, and a test can make the next swap fail with an EGL error (a
 * lost context, for example). It lives in EGLContext's package so that tests, the sandboxed game
 * and EGLContext (which Robolectric leaves to the plain class path) all see one copy.
 */
public final class GlDriver {

	public static final String RENDERER = "Stand-in GPU";
	public static final String EXTENSIONS = "GL_OES_draw_texture GL_OES_vertex_buffer_object";

	public static volatile int swaps;
	public static volatile int contexts;
	public static volatile int texturesMade;
	public static volatile int drawCalls;
	/** Binds of texture names this driver never handed out. */
	public static volatile int strayBinds;
	/** Set by a test: the next swap fails with this EGL error (0: none). */
	public static volatile int swapError;

	private static int lastError = EGL10.EGL_SUCCESS;
	private static int nextName = 1;

	private static final GL GL_INSTANCE = (GL) Proxy.newProxyInstance(GlDriver.class.getClassLoader(),
			new Class[] { GL10.class, GL10Ext.class, GL11.class, GL11Ext.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					return gl(method, args);
				}
			});

	private static final EGL10 EGL_INSTANCE = (EGL10) Proxy.newProxyInstance(GlDriver.class.getClassLoader(),
			new Class[] { EGL11.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("eglSwapBuffers")) {
						awaitDisplayFrame();
					}
					return egl(method, args);
				}
			});

	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	private GlDriver() {
	}

	public static EGL10 egl() {
		return EGL_INSTANCE;
	}

	/** A swap waits for the display's next frame, as a 60 Hz display paces it. */
	private static void awaitDisplayFrame() {
		long frame = 1000000000L / 60;
		long wait = frame - System.nanoTime() % frame;
		try {
			Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static synchronized void reset() {
		swaps = contexts = texturesMade = drawCalls = strayBinds = 0;
		swapError = 0;
	}

	/**
	 * Unlike a real EGL, no call here fails except a swap armed through swapError: every other
	 * boolean call returns true, and calls not named below return null.
	 */
	private static synchronized Object egl(Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("eglGetDisplay")) {
			return DISPLAY;
		} else if (name.equals("eglInitialize")) {
			int[] version = (int[]) args[1];
			if (version != null) {
				version[0] = 1;
				version[1] = 0;
			}
		} else if (name.equals("eglChooseConfig")) {
			// The attribute list is ignored. The one config is handed out whatever was asked for,
			// and the count is always set to 1.
			EGLConfig[] configs = (EGLConfig[]) args[2];
			if (configs != null && configs.length > 0) {
				configs[0] = CONFIG;
			}
			((int[]) args[4])[0] = 1;
		} else if (name.equals("eglGetConfigAttrib")) {
			int attribute = (Integer) args[2];
			boolean color = attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_GREEN_SIZE || attribute == EGL10.EGL_BLUE_SIZE || attribute == EGL10.EGL_ALPHA_SIZE;
			((int[]) args[3])[0] = color ? 8 : attribute == EGL10.EGL_DEPTH_SIZE ? 16 : 0;
		} else if (name.equals("eglCreateContext")) {
			contexts++;
			return new EGLContext() {
				@Override
				public GL getGL() {
					return GL_INSTANCE;
				}
			};
		} else if (name.equals("eglCreateWindowSurface") || name.equals("eglCreatePbufferSurface")) {
			return new EGLSurface() {
			};
		} else if (name.equals("eglSwapBuffers")) {
			if (swapError != 0) {
				lastError = swapError;
				swapError = 0;
				return false;
			}
			swaps++;
		} else if (name.equals("eglGetError")) {
			int error = lastError;
			lastError = EGL10.EGL_SUCCESS;
			return error;
		}
		return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
	}

	private static synchronized Object gl(Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGetString")) {
			int which = (Integer) args[0];
			return which == GL10.GL_RENDERER ? RENDERER : which == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : which == GL10.GL_EXTENSIONS ? EXTENSIONS : "Stand-in";
		} else if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
			int count = (Integer) args[0];
			int[] names = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < count; i++) {
				names[offset + i] = nextName++;
			}
			if (name.equals("glGenTextures")) {
				texturesMade += count;
			}
		} else if (name.equals("glBindTexture") && (Integer) args[1] >= nextName) {
			strayBinds++;
		} else if (name.startsWith("glDraw")) {
			drawCalls++;
		}
		// Unlike a real GL, every GL call that returns a boolean gives false here, whatever its
		// arguments.
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == int.class) {
			return 0;
		}
		return null;
	}
}
