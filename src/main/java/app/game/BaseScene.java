package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.opengl.GlResourceManager;
import dk.lantevik.opengl.TextureLibrary;

/**
 * Provides a base implementation for game scenes, holding the world model, the component pools and the hud.
 */
public abstract class BaseScene implements GameCallbacks, GameContext
{
	/**
	 * One pool set per scene, passed to every world it creates.
	 */
	private ObjectPools components = new ObjectPools();

	/**
	 * Current world model.
	 */
	public GameWorld world;

	protected ObjectList hud;

	/**
	 * Current used game map.
	 */
	protected final GameMap settings;

	/**
	 * Creates a new instance of BaseScene
	 */
	public BaseScene(GameMap settings)
	{
		this.settings = settings;
	}

	/**
	 * Prepares the map and creates the world model for the given size.
	 */
	public void onSceneStart(int width, int height, TextureLibrary textures, GlResourceManager resources)
	{
		this.settings.prepare(width, height, textures);
		this.world = new GameWorld(this, this.components, width, height, this.settings);
		this.hud = new ObjectList();
	}

	/**
	 * Clears the aircraft of the world.
	 */
	public final void onSceneEnd()
	{
		this.world.clearAircraft();
	}

	public final GameWorld getWorld()
	{
		return this.world;
	}

	public final void onPauseGame()
	{

	}

	public final void onResumeGame()
	{

	}

	/**
	 * Default game scene always handles nothing
	 */
	public final TouchListener getRules()
	{
		return NullTouchHandler.instance;
	}

	public final CollisionListener getCollisionListener()
	{
		return NoOpCollisionListener.INSTANCE;
	}

	public final boolean isPersistent()
	{
		return false;
	}

	/**
	 * Always null; callers must handle a missing menu.
	 */
	public final ItemList getMenu()
	{
		return null;
	}

	public final ObjectList getEngine()
	{
		return this.hud;
	}

	/**
	 * Releases the component and reports it as handled.
	 */
	public boolean handle(AbstractComponentBase goal)
	{
		goal.release();
		return true;
	}

	public final ObjectPools getPools()
	{
		return this.components;
	}
}
