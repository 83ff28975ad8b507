package dk.lantevik.opengl;

import android.app.Activity;

import app.game.GameSettings;
import app.game.GameResources;
import game.PoolRegistry;
import app.game.TouchListener;
import app.game.UiPoster;

public final class RuntimeState {

  /**
   * Volatile so a write on one thread is seen by reads on others. running is derived from the
   * other flags and recomputed by each setter.
   */
  private static volatile boolean visible;
  private static volatile boolean interactive;
  private static volatile boolean running;
  private static volatile boolean lowMemory;
  private static volatile boolean suspended;

  public static Stage stage;
  public static GlResourceManager glResources;
  public static TextureLibrary textures;
  public static TextureLibrary overlayTextures;

  public static HudGlyphs hudGlyphs;
  public static UiPoster uiPoster;
  public static TouchListener touchListener;

  public static final Screen screen = Screen.SCREEN;
  public static final SpriteBatch drawQueue = SpriteBatch.INSTANCE;
  private static GlState glStates = GlState.INSTANCE;
  public static volatile long renderThreadId;
  public static volatile long uiThreadId;
  public static PoolRegistry pools;
  public static volatile boolean showFps;
  public static Activity activity;
  public static EasedTimer sceneTimer;

  /**
   * Sets the current activity
   *
   * @param activity The new current activity
   */
  public static void attachActivity(Activity activity) {
    // Attaching always clears visible and suspended. paused starts from GameResources.fullVersion
    // and running is its inverse.
    RuntimeState.activity = activity;
    RuntimeState.visible = false;
    RuntimeState.suspended = false;
    RuntimeState.paused = GameResources.fullVersion;
    running = !RuntimeState.paused;
  }

  /**
   * Sets some internal information about the current screen
   *
   * @param screenWidth width of the actual screen
   * @param screenHeight height of the actual screen
   * @param viewWidth width of the area available for rendering
   * @param viewHeight height of the area available for rendering
   */
  public static void setScreenSize(int screenWidth, int screenHeight, int viewWidth, int viewHeight) {
    screen.screenWidth = screenWidth;
    screen.screenHeight = screenHeight;
    screen.viewWidth = viewWidth;
    screen.viewHeight = viewHeight;
    // The scenes are built for the view's size.
    screen.width = viewWidth;
    screen.height = viewHeight;
    // Maps view coordinates to screen coordinates: a 1080-wide screen over a 540-wide view gives
    // 2.0. A zero view size gives infinity or NaN.
    screen.scaleX = ((float) screenWidth / viewWidth);
    screen.scaleY = ((float) screenHeight / viewHeight);
  }

  public static boolean isLowMemory() {
    return lowMemory;
  }

  public static void reportLowMemory(boolean lowMemory) {
    // Once reported, low memory stays set; false never clears it.
    RuntimeState.lowMemory = RuntimeState.lowMemory || lowMemory;
    if (lowMemory) {
      GameSettings.setLowMemCache();
    }
  }

  private static volatile boolean paused;

  public static void setState(boolean paused, boolean visible) {
    RuntimeState.paused = paused;
    RuntimeState.visible = visible;
    // Running requires being neither suspended nor paused.
    running = !suspended && !RuntimeState.paused;
  }

  /**
   * We are <b>not</b> running when the activity is suspended or paused
   *
   * @return whether the current activity is running
   */
  public static boolean isRunning() {
    return running;
  }

  /**
   * Same as #isRunning, but only returns true if input should be read
   *
   * @see {@link RuntimeState#isRunning()}
   * @return As isRunning, but only returns true if input should be read
   */
  public static boolean isInteractiveAndRunning() {
    return interactive && running;
  }

  /**
   * Sets the UI state.
   *
   * @param uiAppeared If the current ui is interactive
   */
  public static void setInteractive(boolean uiAppeared) {
    RuntimeState.interactive = uiAppeared;
  }

  /**
   * Suspends rendering. Not to be confused with pause/resume state
   *
   * @param locked whether to suspend or resume rendering
   */
  public static void setSuspended(boolean locked) {
    RuntimeState.suspended = locked;
    running = !suspended && !RuntimeState.paused;
  }

  public static boolean isPaused() {
    return paused;
  }

  public static boolean isVisible() {
    return visible;
  }

  /**
   * Licence flags (paused = licensed, visible = licence confirmed) and ads (suspended = in-game
   * ads removed for miles): whether the full version's licence still holds.
   */
  public static boolean refresh() {
    return paused;
  }

  /** Whether the licence was confirmed in this run. */
  public static boolean destroy() {
    return visible;
  }

  /** Whether the menus show ads: the lite version, or a full version whose licence failed. */
  public static boolean getWidth() {
    return !paused;
  }

  /** Whether games show ads: as getWidth, unless in-game ads were removed for miles. */
  public static boolean getHeight() {
    return running;
  }
}
