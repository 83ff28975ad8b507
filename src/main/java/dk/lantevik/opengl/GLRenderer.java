package dk.lantevik.opengl;

import android.app.ActivityManager;
import android.graphics.Bitmap;

import app.game.Bitmaps;
import app.game.DeviceInfo;
import app.game.DisplayMetricsManager;
import app.game.FadingTrail;
import app.game.GameSettings;
import app.game.NativeUtil;

import dk.lantevik.trace.CrashInfo;
import dk.lantevik.views.GameActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the game scene and keeps its textures and GL resources loaded.
 */
public final class GLRenderer extends SceneRenderer implements GameLifecycle {
	
	private GameRendererAdapter renderer;
	private boolean lowMemoryDropped;
    private ActivityManager.MemoryInfo memoryInfo;
	private GLSurfaceView surfaceView;

	// Tracks whether the current activity has been initialized
	private boolean activityInitialized;

	public GLRenderer(GLSurfaceView surfaceView) {
        memoryInfo = new ActivityManager.MemoryInfo();
        lowMemoryDropped = false;
		this.surfaceView = surfaceView;		
		activityInitialized = false;
	}
	
	@Override
	public final void loadAssets(final GameActivity activity) {
		// Shared state is built once per renderer. Later calls do nothing.
		if (!activityInitialized) {
			CrashInfo.isOpenGl = true;
			
			RuntimeState.stage = new Stage(true);
			RuntimeState.glResources = new GlResourceManager();
			RuntimeState.textures = new TextureLibrary(activity, true);
			RuntimeState.overlayTextures = new TextureLibrary(activity, true);
			
			renderer = new GameRendererAdapter(this, getLimiter());
			
			super.loadAssets(activity);			
			
			RuntimeState.pools.register(FadingTrail.class);
			
			activityInitialized = true;
		}		
	}
	
	@Override
	protected final void requestRender() {
		renderer.refresh();
	}

	/**
	 * After context loss every texture and buffer is invalid. They are marked and uploaded again
	 * right away.
	 */
	@Override
	public final void onGlContextLost(GL10 gl) {
		RuntimeState.textures.invalidateTextures();
		RuntimeState.overlayTextures.invalidateTextures();
		RuntimeState.glResources.markAllDirty();
		reloadGlResources(gl);
	}

	@Override
	public final void onSurfaceSize(int w, int h) {
		resize(w, h);
	}

	/**
	 * Without a scene, it only uploads pending resources. GL resources are reset only outside
	 * transitions.
	 */
	@Override
	public final synchronized void onDrawFrame(GL10 gl) {
		if (!hasScene()) {
			reloadGlResources(gl);
			System.gc();
			return;
		}

		if (!isTransitioning()) {
			if (shouldDropOverlays()) {
				RuntimeState.overlayTextures.deleteTextures(gl);
			}

			RuntimeState.glResources.reset(gl);
		}

		applyScene();
		reloadGlResources(gl);
		System.gc(); // simple gc hook
	}

	/**
	 * Returns false once both RGB_565 probes allocate. An allocation Error returns true.
	 */
	@Override
	protected final boolean shouldDropOverlays() {
		if (!isReady()) {
			return false;
		}

		boolean dropOverlays = super.shouldDropOverlays();
		
		final boolean lowMemory =  NativeUtil.isLowMemory(RuntimeState.activity, memoryInfo);
		RuntimeState.reportLowMemory(lowMemory);
		
		// With the low-memory flag set, the first call returns true exactly once.
		if (!lowMemoryDropped && RuntimeState.isLowMemory()) {
			lowMemoryDropped = true;
			return true;
		}

		final boolean hideOnSmall = RuntimeState.isLowMemory() || GameSettings.isLowMemCache();
		
		// The probe is skipped when the base check fails or the low-memory or lowMemCache flag is set.
		if (!dropOverlays || hideOnSmall) {
			return dropOverlays;
		}

		Bitmap estimate1 = null;
		Bitmap estimate2 = null;
		try {
			// Probe whether large bitmaps can still be allocated
			estimate1 = Bitmaps.createBitmap(854, 960, Bitmap.Config.RGB_565);
			estimate2 = Bitmaps.createBitmap(DisplayMetricsManager.getRawLongSide() * 2, DisplayMetricsManager.getRawShortSide() * 2, Bitmap.Config.RGB_565);	
		} catch (final java.lang.Error e) {
			return true;
		} finally {
			if (estimate1 != null) {
				estimate1.recycle();
			}
		}

		if (estimate2 != null) {
			estimate2.recycle();
		}

		return false;
	}

	private static void reloadGlResources(GL10 gl) {
		RuntimeState.textures.uploadTextures(gl);
		RuntimeState.overlayTextures.uploadTextures(gl);
		RuntimeState.glResources.uploadAll(gl);
	}

	@Override
	public final void setupRenderer() {
		// The low-memory flag and level 8 or older use 5-6-5 without depth. Others use 8888 without depth.
		// This must precede setRenderer.
		if (RuntimeState.isLowMemory() || (DeviceInfo.SDK_INT <= 8)) {
			surfaceView.setEGLConfigChooser(false);
		} else {	
			surfaceView.setEGLConfigChooser(8, 8, 8, 8, false);		
		}
		
		surfaceView.setRenderer(renderer);
	}

	/**
	 * Resumes every time. The limiter resumes only on orientation change.
	 */
	@Override
	public final void onShow(boolean orientationChange) {
		surfaceView.onResume();
		if (orientationChange) {
			getLimiter().resume();
		}
	}

	@Override
	public final void onHide(boolean orientationChange) {
		getLimiter().pause();
		if (orientationChange) {
			surfaceView.onPause();
		}
	}
}
