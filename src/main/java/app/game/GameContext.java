package app.game;

/**
 * Gives access to the rules, event sink, world, engine and menu, and handles messages.
 */
public interface GameContext {
	public TouchListener getRules();

	public CollisionListener getCollisionListener();

	/**
	 * Returns the game world associated with this context.
	 */
	public GameWorld getWorld();

	public ObjectList getEngine();

	public boolean handle(AbstractComponentBase message);

	public ItemList getMenu();

	public boolean isPersistent();

	public ObjectPools getPools();
}
