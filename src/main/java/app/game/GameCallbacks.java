package app.game;

import dk.lantevik.opengl.GlResourceManager;
import dk.lantevik.opengl.TextureLibrary;

/**
 * Callbacks used by {@link FrameLimiter} to drive the game.
 */
public interface GameCallbacks {

	/**
	 * Returns the objects that are updated every frame
	 */
    ObjectList getEngine();

           void onRender();

         /**
          * Called with the current horizontal scroll and screen height, plus the texture objects
          * for drawing.
          */
         void onOverlayDraw(int scrollX,
                                   int screenHeight,
                                   TextureLibrary textures,
                                   GlResourceManager texMgr);

    /**
     * Called when the game is paused.
     */
    void onPauseGame();

	/**
	 * Called when the game is resumed.
	 */
    void onResumeGame();

    /**
     * Called every frame before the update.
     *
     * @param frameInterval   the average frame interval in milliseconds
     * @param paused  whether the game is paused
     * @return false to skip updating this frame
     */
    boolean onSelectMap(int frameInterval, boolean paused);

}
