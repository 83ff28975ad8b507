package dk.lantevik.opengl;

import app.game.PrioritizedEntity;

/**
 * Where and whether a drawable is shown on the screen.
 */
public class DrawableState extends PrioritizedEntity {

	public boolean visible;
	public float offsetX;
	public float offsetY;
	public Renderable drawable;

	private SpriteBatch owner;

	public DrawableState(SpriteBatch owner) {
		this.owner = owner;
	}
	
	/**
	 * Clears the slot (no drawable, zero offset, hidden), so a recycled state draws nothing until
	 * it is filled again.
	 */
	@Override
	public final void update() {
		drawable = null;
		offsetX = 0.0f;
		offsetY = 0.0f;
		visible = false;
	}
}
