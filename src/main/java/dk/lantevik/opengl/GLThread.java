package dk.lantevik.opengl;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render thread. All state shared with the UI thread is read and written under the threadManager
 * monitor, and UI-side calls block until this thread acknowledges them.
 */
final class GLThread extends Thread {

	private GLSurfaceView view;
	private boolean exitRequested;
	boolean exited;
	private boolean requestPaused;
	private boolean paused;
	private boolean hasSurface;
	private boolean waitingForSurface;

	private boolean hasEglContext;
	private boolean hasEglSurface;
	private boolean releaseRequested;
	private boolean frameRendered;
	private boolean hasFocus;

	private EglHelper eglHelper;

	private ArrayList eventQueue = new ArrayList();

	// Once the thread is started, all accesses to the following member
	// variables are protected by the mutex
	private int width = 0;
	private int height = 0;
	private boolean needsRedraw = true;
	// 1 renders continuously, 0 only when a redraw is needed
	private int renderMode = 1;
	private Renderer renderer;

	public GLThread(GLSurfaceView view, Renderer renderer) {
		super();
		this.view = view;
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		RuntimeState.renderThreadId = Thread.currentThread().getId();
		setName("GLThread " + getId());

		// Interrupts and EGL failures end the thread quietly. The manager is told in every case,
		// even after an error.
		try {
			threadMain();
		} catch (InterruptedException e) {
			// fall thru and exit normally
		} catch (EglException e) {
			// fall thru and exit normally
		} finally {
			GLSurfaceView.threadManager.threadExiting(this);
		}
	}

	/*
	 * This private method should only be called inside a synchronized(threadManager) block.
	 */
	private void destroySurface() {
		// The flag is cleared first so a repeated call does nothing. The surface is unbound before
		// it is destroyed.
		if (hasEglSurface) {
			hasEglSurface = false;
			final EglHelper helper = this.eglHelper;
			if (helper.eglSurface != null && helper.eglSurface != EGL10.EGL_NO_SURFACE) {
				helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_CONTEXT);
				helper.mGLSurfaceView.windowSurfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
				helper.eglSurface = null;
			}
		}
	}

	/*
	 * This private method should only be called inside a synchronized(threadManager) block.
	 */
	private void destroyContext() {
		// Releases the context and gives the manager's slot back so another thread can acquire
		// one.
		if (hasEglContext) {
			eglHelper.destroy();
			hasEglContext = false;
			GLSurfaceView.threadManager.releaseThread(this);
		}
	}

	private void threadMain() throws EglException, InterruptedException {
		this.eglHelper = new EglHelper(view);
		this.hasEglContext = false;
		this.hasEglSurface = false;

		GL10 gl = null;
		boolean startedCallback = false;
		boolean hasChangedSurface = false;
		boolean sizeChangeRequested = false;
		boolean acquiredGl = false;
		boolean frameSkipped = false;
		boolean lossyTransition = false;
		boolean doRenderNotification = false;
		int maxWidth = 0;
		int maxHeight = 0;

		Runnable event = null;

		try {
			// Waits under the lock for an event, an exit or a drawable frame, then does the work
			// outside the lock so UI calls are not held up by drawing.
			while (true) {
				synchronized (GLSurfaceView.threadManager) {
					while (true) {
						if (this.exitRequested) { // If the thread is asked to exit, then just exit
							return;
						}

						// One queued event runs per pass, outside the lock, before any pause or
						// surface handling.
						if (!eventQueue.isEmpty()) { // Take the next event off the queue, if there is one
							event = (Runnable) eventQueue.remove(0);
							break;
						}

						// Update the pause state.
						if (paused != requestPaused) {
							paused = requestPaused;
							// Wakes onPause and onResume, which wait for paused to change.
							GLSurfaceView.threadManager.notifyAll();
						}
						// Do we need to release the EGL surface?
						if (this.releaseRequested) {
							destroySurface();
							destroyContext();
							this.releaseRequested = false;
							// Makes the next ready pass skip acquiring a context once.
							frameSkipped = true;
						}

						// Do we need to give up the EGL context?
						if (lossyTransition) {
							destroySurface();
							destroyContext();
							lossyTransition = false;
						}

						// Pausing with a live surface gives up both the surface and the context.
						if (hasEglSurface && paused) {
							destroySurface();
							GLSurfaceView.threadManager.onSurfaceLost();
							
							destroyContext();
							if (GLSurfaceView.threadManager.shouldReleaseSurface()) {
								eglHelper.destroy();
							}
						}

						// Have we lost the SurfaceView surface?
						if ((!hasSurface && !waitingForSurface)) {
							if (hasEglSurface) {
								destroySurface();
							}
							// Wakes surfaceDestroyed, which waits for waitingForSurface.
							waitingForSurface = true;
							GLSurfaceView.threadManager.notifyAll();
						}

						// Have we acquired the surface view surface?
						if (hasSurface && waitingForSurface) {
							waitingForSurface = false;
							GLSurfaceView.threadManager.notifyAll();
						}

						// Set by the pass after a resized frame was drawn. It releases
						// onWindowResize and onResume waiters.
						if (doRenderNotification) {
							hasChangedSurface = false;
							doRenderNotification = false;
							frameRendered = true;
							GLSurfaceView.threadManager.notifyAll();
						}

						// Ready to draw?
						if (readyToDraw()) {
							// If we don't have an EGL context, try to acquire one.
							if (!hasEglContext) {
								if (frameSkipped) {
									frameSkipped = false;
								} else if (GLSurfaceView.threadManager.tryAcquire(this)) {
									// If EGL fails to start, the manager slot is freed before
									// rethrowing so it is not held forever.
									try {
										this.eglHelper.start();
									} catch (RuntimeException t) {
										GLSurfaceView.threadManager.releaseThread(this);
										throw t;
									}
									hasEglContext = true;
									startedCallback = true;

									GLSurfaceView.threadManager.notifyAll();
								}
							}

							// Only flagged here. The surface itself is created outside the lock
							// via acquiredGl.
							if (hasEglContext && !hasEglSurface) {								
								hasEglSurface = true;

								acquiredGl = true;
								sizeChangeRequested = true;
							}

							if (hasEglSurface) {
								// The size is copied under the lock so the renderer gets a
								// consistent width and height pair.
								if (this.view.sizeChanged) {
									sizeChangeRequested = true;									
									maxWidth = width;
									maxHeight = height;
									hasChangedSurface = true;
									this.view.sizeChanged = false;
								} else {
									// A pending redraw is consumed only when no resize is being
									// reported.
									this.needsRedraw = false;
								}
								GLSurfaceView.threadManager.notifyAll();								
								break;
							}
						}

						// Nothing to do. Sleep until some state change calls notifyAll.
						GLSurfaceView.threadManager.wait();
					}
				} // end of synchronized(threadManager)

				if (event != null) {
					event.run();
					event = null;
					continue;
				}

				// Before level 5, drawing happens only while the window has focus.
				if (hasFocus || GLSurfaceView.sdkVersion >= 5) {
					if (acquiredGl) { // finished reading these fields
						gl = (GL10) eglHelper.createSurface(view.getHolder());
						// A null context ends the loop, and the finally block tears everything
						// down.
						if (gl == null) {
							// Couldn't create a surface. Quit quietly.
							break;
						}
						GLSurfaceView.threadManager.onGlCreated(gl);
						acquiredGl = false;
					}

					// Callbacks for a new context run in order: created, then changed, then draw.
					if (startedCallback) {
						renderer.onSurfaceCreated(gl, new EglConfigInfo(view, eglHelper));
						startedCallback = false;
					}

					if (sizeChangeRequested) {
						renderer.onSurfaceChanged(gl, maxWidth, maxHeight);
						sizeChangeRequested = false;
					}

					// Here we call downstream to do the actual rendering.
					renderer.onDrawFrame(gl);

					// Once we're done, swap the buffers.
					{
						final EglHelper helper;
						final boolean surfaceOk;
						helper = this.eglHelper;
						// BAD_NATIVE_WINDOW is logged and drawing continues. CONTEXT_LOST releases
						// EGL on the next pass. Anything else throws.
						if (!helper.egl.eglSwapBuffers(helper.eglDisplay, helper.eglSurface)) {
							int error = helper.egl.eglGetError();
							switch (error) {
								case EGL10.EGL_BAD_NATIVE_WINDOW:
									Log.e("EglHelper", "eglSwapBuffers returned EGL_BAD_NATIVE_WINDOW. tid=" + Thread.currentThread().getId());
									surfaceOk = true;
									break;
								case EGL11.EGL_CONTEXT_LOST:
									surfaceOk = false;
									break;
								default: {
									// Other errors are not expected.
									String m = "" + error;
									if (helper.mGLSurfaceView.onEglError(helper.mGLSurfaceView.context, "eglSwapBuffers", m)) {
										throw new EglException("eglSwapBuffers failed: " + m);
									}
									throw new RuntimeException("eglSwapBuffers failed: " + m);
								}
							}
						} else {
							surfaceOk = true;
						}
						if (!surfaceOk) {
							// The context was lost; release it before the next frame
							lossyTransition = true;
						}
					}
				}

				// The notification is posted on the next locked pass, after this frame has been
				// swapped.
				if (hasChangedSurface) {
					doRenderNotification = true;
				}
			}
		} finally {
			// The renderer is told first, then surface and context are released under the lock.
			renderer.onSurfaceDestroyed();

			synchronized (GLSurfaceView.threadManager) {
				destroySurface();
				destroyContext();
			}
		}
	}

	/**
	 * Needs no pause, a surface and a positive size. Then it draws if a redraw is pending, or
	 * always in continuous mode with focus.
	 */
	private boolean readyToDraw() {
		if (paused) {
			return false;
		} else if (!hasSurface) {
			return false;
		} else if (width <= 0) {
			return false;
		} else if (height <= 0) {
			return false;
		} else if (needsRedraw) {
			return true;
		} else {
			return renderMode == 1 && hasFocus;
		}
	}

	public final void setRenderMode(int renderMode) {
		// Only 0 (on demand) and 1 (continuous) are valid.
		if (renderMode < 0 || renderMode > 1) {
			throw new IllegalArgumentException("renderMode");
		}
		synchronized (GLSurfaceView.threadManager) {
			this.renderMode = renderMode;
			GLSurfaceView.threadManager.notifyAll();
		}
	}

	/**
	 * Blocks until the thread has seen the surface or has exited. Interrupts are re-flagged, not
	 * thrown.
	 */
	public final void surfaceCreated() {
		synchronized (GLSurfaceView.threadManager) {
			hasSurface = true;

			GLSurfaceView.threadManager.notifyAll(); // Wake the GL thread, we have a surface.
			while (waitingForSurface && !exited) { // Wait until the GL thread has seen the surface
				try {
					GLSurfaceView.threadManager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Blocks until the thread has dropped its surface or has exited.
	 */
	public final void surfaceDestroyed() {
		synchronized (GLSurfaceView.threadManager) {
			hasSurface = false;
			GLSurfaceView.threadManager.notifyAll();
			while (!waitingForSurface && !exited) {
				try {
					GLSurfaceView.threadManager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Blocks until the thread reports paused or has exited.
	 */
	public final void onPause() {
		synchronized (GLSurfaceView.threadManager) {
			this.requestPaused = true;
			GLSurfaceView.threadManager.notifyAll();
			while (!exited && !paused) {
				try {
					GLSurfaceView.threadManager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Forces a redraw and blocks while the thread is still paused and has not drawn.
	 */
	public final void onResume() {
		synchronized (GLSurfaceView.threadManager) {
			requestPaused = false;
			this.needsRedraw = true;
			this.frameRendered = false;
			GLSurfaceView.threadManager.notifyAll();
			while (!exited && paused && !frameRendered) {
				try {
					GLSurfaceView.threadManager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Waits for a frame only while the thread holds context and surface and is ready to draw, so
	 * it returns at once when no frame can come.
	 */
	public final void onWindowResize(int w, int h) {
		synchronized (GLSurfaceView.threadManager) {
			this.width = w;
			this.height = h;
			view.sizeChanged = true;
			this.needsRedraw = true;
			this.frameRendered = false;
			GLSurfaceView.threadManager.notifyAll(); // Wait for thread to react to resize and render a frame
			while (!exited && !paused && !frameRendered && view.glThread != null
					&& view.glThread.hasEglContext && view.glThread.hasEglSurface && view.glThread.readyToDraw()) {
				try {
					GLSurfaceView.threadManager.wait();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * This method should be called by the containing GLSurfaceView when it gains or loses focus.
	 */
	public final void setHasFocus(boolean hasFocus) {
		synchronized (GLSurfaceView.threadManager) {
			this.hasFocus = hasFocus;
			this.needsRedraw = true;
			GLSurfaceView.threadManager.notifyAll();
		}
	}

	/**
	 * Blocks until the thread has fully exited.
	 */
	public final void requestExitAndWait() {
		synchronized (GLSurfaceView.threadManager) {
			this.exitRequested = true;
			GLSurfaceView.threadManager.notifyAll();
			while (!exited) {
				try {
					GLSurfaceView.threadManager.wait();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Callers must hold the threadManager monitor, since notifyAll requires it.
	 */
	public final void requestReleaseEgl() {
		this.releaseRequested = true;
		GLSurfaceView.threadManager.notifyAll();
	}
}
