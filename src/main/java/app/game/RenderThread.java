package app.game;

import android.view.SurfaceHolder;

import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.SurfaceDrawer;

/**
 * Drawing thread. It first waits for a surface with nonzero size. It then loops: apply any size
 * change, update if the surface was lost or draw otherwise, then block while paused, hidden or
 * without a surface.
 */
public final class RenderThread extends Thread
{

	private final SurfaceDrawer renderer;

	private SurfaceHolder surfaceHolder;

	private int surfaceWidth;

	private int surfaceHeight;

	private boolean sizeChanged;

	private boolean surfaceLost;

	private volatile boolean paused = true;

	private volatile boolean visible = true;

	private volatile boolean running = true;

	private boolean idle = false;

	private boolean hasSurface = false;

	private boolean notifiedSurfaceLost = true;

	public RenderThread(SurfaceDrawer renderer)
	{
		this.renderer = renderer;
	}

	public synchronized final void setSurface(SurfaceHolder surfaceHolder)
	{
		this.surfaceHolder = surfaceHolder;
		this.hasSurface = true;
		this.surfaceLost = true;
		this.notifyAll();
	}

	public synchronized final void setSize(int w, int h)
	{
		this.surfaceWidth = w;
		this.surfaceHeight = h;
		this.sizeChanged = true;
		this.notifyAll();
	}

	public synchronized final void invalidateSurface()
	{
		this.surfaceLost = true;
		this.notifyAll();
	}

	// *****
	// RUNNABLE Method
	// *****
	public final void run()
	{
		RuntimeState.renderThreadId = Thread.currentThread().getId();

		// On entry, wait until we have a usable surface.
		synchronized (this)
		{
			this.idle = true;
			while (this.running && !(this.hasSurface && this.surfaceWidth != 0 && this.surfaceHeight != 0))
				try
				{
					this.wait();
				}
				catch (InterruptedException e)
				{
				}
			this.idle = false;
		}
		
		SurfaceHolder surfaceHolder;
		
		while (this.running)
		{
			int width;
			int height;
			boolean lost, size;
			synchronized (this)
			{
				// State is copied under the lock and the renderer is called outside it, so setters
				// never wait for a frame.
				lost = this.surfaceLost;
				this.surfaceLost = false;
				surfaceHolder = this.surfaceHolder;
				size = this.sizeChanged;
				this.sizeChanged = false;
				width = this.surfaceWidth;
				height = this.surfaceHeight;
			}
			if (size)
			{
				this.renderer.onSizeChanged(width, height);
			}
			// After setSurface the first pass only updates; drawing starts on the next pass.
			if (lost)
			{
				this.renderer.update();
			}
			else
			{
				this.renderer.drawFrame(surfaceHolder);
			}
			synchronized (this)
			{
				while (this.running && (this.paused || !this.visible || !this.hasSurface))
				{
					// onStop runs once per surface loss. surfaceLost is set so the first pass
					// after resuming updates instead of drawing.
					if (!this.hasSurface && this.notifiedSurfaceLost)
					{
						this.notifiedSurfaceLost = false;
						this.surfaceLost = true;
						this.renderer.onStop();
					}
					try
					{
						this.idle = true;
						this.notifyAll(); // let waitForIdle know we are idle
						// The timeout makes the loop recheck its conditions every 5 seconds even
						// without a notify.
						this.wait(5000);
					}
					catch (InterruptedException ex)
					{
					}
					this.idle = false;
				}
				this.notifiedSurfaceLost = true;
			}
		}
		synchronized (this)
		{
			this.renderer.onStop();
		}
	}

	// *****
	// Public Methods
	// *****

	// Requests a stop and returns immediately.
	private synchronized void stopLoop()
	{
		this.running = false;
		this.notifyAll();
	}

	/**
	 * Blocks until the thread ends, retrying join after interrupts. Calling it from the render
	 * thread itself would wait forever.
	 */
	public final void shutdown()
	{
		this.stopLoop();
		while (true)
		{
			try
			{
				this.join();
				break;
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	// setSurface() and surfaceDestroyed() are exposed to interface between your
	// Gl Surface View and your Render Thread.
	// They signal the state of the surface, which of course depends on the
	// super class of the view.
	public synchronized final void surfaceDestroyed()
	{
		this.hasSurface = false;
		this.waitForIdle();
	}

	/**
	 * The caller must hold this lock. wait releases it so the render thread can reach its idle
	 * wait and notify. Returns once the thread is idle or dead.
	 */
	private void waitForIdle()
	{
		// Wait for the thread to be "idle" without consuming any
		// significant amount of
		// CPU. During this time the thread shouldn't consume any time.
		// Interrupt it in case it's sleeping.
		this.interrupt();
		while (!this.idle && this.isAlive())
		{
			try
			{
				this.wait(5000);
			}
			catch (InterruptedException t)
			{
			}
		}
	}

	public final synchronized void pause()
	{
		this.paused = true;
		this.waitForIdle();
	}

	public final synchronized void resumeRendering()
	{
		this.paused = false;
		this.notifyAll();
	}

	public synchronized final void makeVisible()
	{
		if (!this.visible)
		{
			this.visible = true;
		}
		this.notifyAll();
	}

	public synchronized final void makeHidden()
	{
		if (this.visible)
		{
			this.visible = false;
			this.waitForIdle();
		}
	}

}
