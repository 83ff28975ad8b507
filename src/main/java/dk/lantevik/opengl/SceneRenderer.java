/*
 * Holds the scene to apply next and the flags that say how to apply it. startScene sets a new
 * scene to start, queueScene sets one while remembering the scene in use, and resumeScene brings
 * that remembered scene back. The render side checks hasScene and then calls applyScene.
 * applyScene ends the old scene when needed, starts or resumes the new one with the frame limiter,
 * and clears the waiting scene. Subclasses supply the render request and the view hooks.
 */
package dk.lantevik.opengl;

import app.game.DisplayMetricsManager;
import app.game.FrameLimiter;
import app.game.FrameTimer;
import app.game.GameCallbacks;
import game.PoolRegistry;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.views.GameActivity;

/**
 * Hands scene callbacks from the caller to the render pass. Every state change and query is
 * synchronized on this instance.
 */
public abstract class SceneRenderer extends BaseObject {

	/**
	 * The scene applied last. applyScene ends it when an unpaused scene replaces it, and
	 * queueScene saves it for resuming.
	 */
	private GameCallbacks previousScene;
	private GameCallbacks currentScene;

	/**
	 * The scene that resumeScene brings back; null when none is saved.
	 */
	private GameCallbacks pendingScene;

	/**
	 * One limiter for the renderer's life; applyScene swaps the scene it calls.
	 */
	private final FrameLimiter limiter = new FrameLimiter();

	/**
	 * Set by queueScene. While it is true, applyScene does not end the previous scene.
	 */
	private boolean paused;
	/**
	 * Set by resumeScene. applyScene then skips onSceneStart.
	 */
	private boolean transitioning;

	/**
	 * True only after startScene; queueScene and resumeScene clear it.
	 */
	private boolean ready;
	/**
	 * Only startScene sets it true. Together with ready, it makes shouldDropOverlays true.
	 */
	private boolean newMap;

	protected final FrameLimiter getLimiter() {
		return this.limiter;
	}

	private boolean assetsLoaded = false;

	/**
	 * Runs only once per instance; later calls return early.
	 */
	public void loadAssets(GameActivity activity) {
		if (this.assetsLoaded) {
			return;
		}

		// RuntimeState.textures must already be set, because the HUD glyphs and the preloads below
		// read it.
		Assets.init();
		RuntimeState.hudGlyphs = new HudGlyphs(RuntimeState.textures);
		RuntimeState.pools = new PoolRegistry();

		TextureLibrary t = RuntimeState.textures;

		t.getTexture(R.drawable.igbtn_fastforward);
		t.getTexture(R.drawable.igbtn_pause);
		t.getTexture(R.drawable.igbtn_play);
		t.getTexture(R.drawable.arrow);
		t.getTexture(R.drawable.black);
		t.getOrLoadTexture(R.drawable.dashedline5_10, true);
		t.getOrLoadTexture(R.drawable.dashedline5_10_yellow, true);
		t.getOrLoadTexture(R.drawable.line_yellow, true);
		t.getTexture(R.raw.effect_fg_runwayhighlight_320);
		t.getTexture(R.raw.effect_fg_helipadhighlight_320);
		t.getTexture(R.raw.effect_fg_planehighlight_320);
		t.getTexture(R.raw.effect_bg_cloud1_480);
		t.getTexture(R.raw.effect_bg_cloud2_480);
		// The flag is set last, so if a preload throws, a later call runs the whole load again.
		this.assetsLoaded = true;
	}
	
	protected abstract void requestRender();

	/**
	 * Replaces whatever scene is waiting.
	 */
	public final synchronized void startScene(GameCallbacks scene, boolean newMap) {
		this.currentScene = scene;
		this.newMap = newMap;
		this.ready = true;
		// Clearing both flags makes the next applyScene call onSceneEnd on the previous scene and
		// onSceneStart on this one.
		this.paused = this.transitioning = false;
		// Drops any saved scene, so a later resumeScene does nothing.
		this.pendingScene = null;
		// Every state change asks for a pass so that the render side applies it.
		requestRender();
	}

	public final synchronized void queueScene(GameCallbacks scene) {
		this.ready = this.newMap = false;
		this.currentScene = scene;
		// While paused, the next applyScene leaves the scene in use running rather than ending it,
		// since it is kept for resuming.
		this.paused = true;
		this.transitioning = false;
		// Keeps the scene saved by the first queue call, so repeated queueScene calls still resume
		// the scene that was active before them.
		if (this.pendingScene == null) {
			this.pendingScene = this.previousScene;
		}
		requestRender();
	}

	public final synchronized void resumeScene() {
		// Does nothing unless queueScene saved a scene.
		if (this.pendingScene != null) {
			this.ready = this.newMap = false;
			// For example, with A applied, queueScene(B), an applied pass and queueScene(C) leave
			// pendingScene at A, so this brings A back.
			this.currentScene = this.pendingScene;
			this.paused = false;
			this.pendingScene = null;
			// transitioning makes applyScene resume the scene instead of starting it. Clearing
			// paused lets applyScene end the queued scene it replaces.
			this.transitioning = true;
			requestRender();
		}
	}
	
	public abstract void setupRenderer();

	public static void resize(int w, int h) {
		// The render size and the screen size are set to the same values.
		RuntimeState.setScreenSize(w, h, w, h);
		DisplayMetricsManager.initialiseRaw(w, h);
	}
	
	public abstract void onShow(boolean renderContinously);

	public abstract void onHide(boolean renderContinously);

	/**
	 * currentScene is dereferenced, so callers check hasScene first.
	 */
	protected final synchronized void applyScene() {
		// When not paused, the scene applied before is ended. After queueScene it is kept instead,
		// so it can be resumed.
		if (!this.paused && this.previousScene != null) {
			this.previousScene.onSceneEnd();
		}
		// A resumed scene skips onSceneStart and is handed to the limiter with the flag set.
		if (!this.transitioning) {
			// Starts the scene with the render size and the shared overlay textures and GL
			// resources.
			this.currentScene.onSceneStart(RuntimeState.screen.width, RuntimeState.screen.height, RuntimeState.overlayTextures, RuntimeState.glResources);
			this.limiter.setCallback(this.currentScene, false);
		} else {
			this.limiter.setCallback(this.currentScene, true);
		}
		// The scene is used up here; hasScene stays false until the next start, queue or resume.
		this.previousScene = this.currentScene;
		this.currentScene = null;
		FrameTimer.mark();
	}

	protected final synchronized boolean hasScene() {
		return this.currentScene != null;
	}

	/**
	 * Also true while paused, not only while transitioning.
	 */
	protected final synchronized boolean isTransitioning() {
		return this.paused || this.transitioning;
	}

	protected final synchronized boolean isReady() {
		return this.ready;
	}

	protected synchronized boolean shouldDropOverlays() {
		// True only for a scene set by startScene with newMap; queueScene and resumeScene clear
		// both flags.
		return this.ready && this.newMap;
	}
}
