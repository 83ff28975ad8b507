package dk.lantevik.views;

/**
 * How a {@link GameActivity} sets the density of its resources, and so the scale at which
 * resource bitmaps are decoded.
 */
public enum BitmapDensityMode {
	/** The display's own density. */
	DENSITY_DEFAULT,
	/** A density taken from the screen's short side, 320 px being 1.0 (480 px gives 1.5). */
	DENSITY_BY_RESOLUTION
}
