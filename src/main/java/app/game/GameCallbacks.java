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

    void onSceneEnd();

    /**
     * Called when the scene starts, with the screen width and height, plus the texture objects
     * for drawing.
     */
    void onSceneStart(int screenWidth,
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
    boolean onFrame(int frameInterval, boolean paused);

}
