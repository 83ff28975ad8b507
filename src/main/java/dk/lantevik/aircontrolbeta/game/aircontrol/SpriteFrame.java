package dk.lantevik.aircontrolbeta.game.aircontrol;

/**
 * Circular hitbox of a plane frame, given relative to the centre of the sprite.
 */
public final class SpriteFrame {

	/**
	 * The x offset of the frame hitbox.
	 */
	public final float offsetX;

	/**
	 * The y offset of the frame hitbox.
	 */
	public final float offsetY;

	/**
	 * The radius of the frame hitbox.
	 */
	public final float radius;

	/**
	 * Computes the scaled hitbox from its unscaled position within the tile.
	 * 
	 * @param desiredOffsetX
	 *            The unscaled x coordinate in pixels.
	 * @param desiredOffsetY
	 *            The unscaled y coordinate in pixels.
	 * @param tx
	 *            The width of the image (tile).
	 * @param ty
	 *            The height of the image (tile).
	 * @param radius
	 *            The unscaled radius of the circular hitbox of this frame.
	 * @param scaleFactor
	 *            The scaling applied to offsets and radius.
	 */
	public SpriteFrame(final float desiredOffsetX, final float desiredOffsetY,
			final int tx, final int ty, final float radius,
			final float scaleFactor) {
		// Offsets are measured from the tile centre before scaling. For example, (22, 24.5) in a
		// 48x48 tile gives (-2, 0.5) times scaleFactor.
		offsetX = (desiredOffsetX - (float) tx / 2f) * scaleFactor;
		offsetY = (desiredOffsetY - (float) ty / 2f) * scaleFactor;
		this.radius = radius * scaleFactor;
	}

	/**
	 * A hitbox centred on the sprite.
	 * 
	 * @param radius
	 *            The radius of the circular hitbox.
	 */
	public SpriteFrame(final float radius) {
		// Nothing is scaled here, so callers must pass a radius that is already scaled.
		this.offsetX = 0;
		this.offsetY = 0;
		this.radius = radius;
	}

}
