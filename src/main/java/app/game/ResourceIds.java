/*
 * Constant holder that cannot be instantiated; the values are consecutive from 0.
 */
package app.game;

/**
 * Group ids of the static image layers (ImageLayer).
 */
public final class ResourceIds {
	public static final int BASE = 0;
	public static final int BACKGROUND = 1;
	public static final int CLOUDS = 2;

	private ResourceIds() {
	}
}
