/*
 * Shape that stores a scaled integer position for a ControlTarget and returns that target from
 * getShape.
 */
package app.game;

public final class PositionedItem implements Shape {
	public SelectionBrackets brackets;
	public final int x, y;
	public final Vector2f position;
	public final ControlTarget target;
	public Sprite sprite;

	public PositionedItem(int x, int y, float scale, ControlTarget target) {
		this(x, y, 0, scale, scale, target);
	}

	public PositionedItem(int x, int y, int z, float sx, float sy, ControlTarget target) {
		// x is scaled, truncated and then offset by z, while y is only scaled; e.g. x 10, sx 1.5,
		// z 4 gives 19.
		this.x = (int) (x * sx) + z;
		this.y = (int) (y * sy);
		this.position = new Vector2f(this.x, this.y);
		this.target = target;
	}

	@Override
	public final ControlTarget getShape() {
		return target;
	}
}
