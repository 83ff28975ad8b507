package app.game;

/**
 * The world is read once here, so the context must return it at construction.
 */
public abstract class RenderLayer {
	protected final GameContext context;
	protected final GameWorld world;

	public RenderLayer(GameContext context) {
		this.context = context;
		this.world = context.getWorld();
	}

	/**
	 * Called every frame by ObjectList.updateAll; draws the layer.
	 */
	public void update() {
		draw();
	}

	/**
	 * Draws this layer.
	 */
	public void draw() {
	}
}
