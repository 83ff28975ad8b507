/*
 * A single instance coordinates GL threads through its monitor. tryAcquire grants the context
 * slot, and releaseThread and threadExiting free it. Every change calls notifyAll, so threads
 * waiting on this monitor check again. Until onGlCreated has checked the renderer, a second thread
 * never gets the slot while another thread owns it.
 */
package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared by all GL threads; its monitor guards their state. It hands out the EGL context slot:
 * drivers that allow one GLES context at a time (checked once, when the first context is made)
 * get it one thread at a time, and the current owner is asked to give it up.
 * Each method holds that monitor itself, as the thread calls some of them outside its lock.
 */
final class GLThreadManager {

	/**
	 * Renderers whose GL_RENDERER string starts with this prefix are treated as single-context.
	 */
	private static final String SINGLE_CONTEXT_RENDERER = "Q3Dimension MSM7500 ";

	private GLThread owner;
	private boolean driverChecked;
	private boolean singleContext;

	final synchronized void threadExiting(GLThread thread) {
		// Marking the thread exited and freeing the slot happen in one synchronized step, so a
		// waiter sees both changes together.
		thread.exited = true;
		if (owner == thread) {
			owner = null;
		}
		notifyAll();
	}

	/**
	 * Returns true when the thread may create a context now. Otherwise the owner is asked to
	 * release its context, and the caller tries again once woken.
	 */
	final synchronized boolean tryAcquire(GLThread thread) {
		if (owner == thread || owner == null) {
			owner = thread;
			notifyAll();
			return true;
		}
		// Once the driver is known to allow several contexts, more threads may hold a context, and
		// owner stays unchanged.
		if (driverChecked && !singleContext) {
			return true;
		}
		// The owner is only asked to let go. The slot stays its until it calls releaseThread or
		// threadExiting.
		owner.requestReleaseEgl();
		return false;
	}

	final synchronized void releaseThread(GLThread thread) {
		if (owner == thread) {
			owner = null;
		}
		notifyAll();
	}

	/** A paused thread has dropped its surface: threads waiting for the slot may go on. */
	final synchronized void onSurfaceLost() {
		notifyAll();
	}

	/** Whether a pausing thread also terminates its EGL display. */
	final synchronized boolean shouldReleaseSurface() {
		return singleContext;
	}

	final synchronized void onGlCreated(GL10 gl) {
		if (!driverChecked) {
			String renderer = gl.glGetString(GL10.GL_RENDERER);
			// A null renderer string also counts as single-context.
			singleContext = renderer == null || renderer.startsWith(SINGLE_CONTEXT_RENDERER);
			driverChecked = true;
			notifyAll();
		}
	}
}
