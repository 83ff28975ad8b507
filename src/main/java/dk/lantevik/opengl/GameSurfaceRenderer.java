/*
 * Canvas-based renderer. It builds the shared RuntimeState stage, resources and texture libraries
 * once and hands a SurfaceDrawer to the view. On each update it applies any pending scene and
 * decodes queued textures. Showing and hiding drive both the view's resume and pause and the frame
 * limiter.
 */
package dk.lantevik.opengl;

import app.game.CurvedTrail;

import dk.lantevik.trace.CrashInfo;
import dk.lantevik.views.GameActivity;
import dk.lantevik.views.GameSurfaceView;

public final class GameSurfaceRenderer extends SceneRenderer implements FrameRenderer {

	private final GameSurfaceView surfaceView;

	private final SurfaceDrawer drawer;

	private boolean initialized;

	public GameSurfaceRenderer(GameSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		this.initialized = false;
		this.drawer = new SurfaceDrawer(this, getLimiter());
	}

	@Override
	public final void loadAssets(GameActivity activity) {
		// Guard so that repeated calls keep the first set of RuntimeState objects.
		if (this.initialized) {
			return;
		}

		CrashInfo.isOpenGl = false;
		RuntimeState.stage = new Stage(false);
		RuntimeState.glResources = new GlResourceManager();
		RuntimeState.textures = new TextureLibrary(activity, false);
		RuntimeState.overlayTextures = new TextureLibrary(activity, false);

		super.loadAssets(activity);

		// Must follow super.loadAssets, which creates RuntimeState.pools.
		RuntimeState.pools.register(CurvedTrail.class);

		this.initialized = true;
	}

	@Override
	public final synchronized void updateFrame() {
		if (this.hasScene()) {
			if (this.shouldDropOverlays()) {
				RuntimeState.overlayTextures.reset();
			}
			// When a new scene is coming, old GL resources and cached color filters are dropped
			// before applyScene, so the scene is built with fresh ones.
			RuntimeState.glResources.releaseAll();
			ColorFilterCache.reset();
			applyScene();
		}
		// Textures queued for decoding are decoded here even when no scene is pending.
		RuntimeState.textures.decodePending();
		RuntimeState.overlayTextures.decodePending();
		System.gc();
	}

	@Override
	public final void releaseMemory() {
		RuntimeState.textures.recycleDecoded();
		RuntimeState.overlayTextures.recycleDecoded();
		System.gc();
	}

	@Override
	public final void onSurfaceChanged(int width, int height) {
		resize(width, height);
	}

	@Override
	protected final void requestRender() {
		this.surfaceView.requestRender();
	}

	@Override
	public final void setupRenderer() {
		this.surfaceView.setRender(this.drawer);
	}

	@Override
	public final void onShow(boolean renderContinously) {
		this.surfaceView.onResume();
		if (renderContinously) {
			this.getLimiter().resume();
		}
	}

	@Override
	public final void onHide(boolean renderContinously) {
		// The limiter is paused on every hide, but the view is paused only when rendering
		// continuously, mirroring onShow.
		this.getLimiter().pause();
		if (renderContinously) {
			this.surfaceView.onPause();
		}
	}

}
