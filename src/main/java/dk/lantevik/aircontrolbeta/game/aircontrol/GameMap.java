package dk.lantevik.aircontrolbeta.game.aircontrol;

import app.game.BezierTarget;
import app.game.GameResources;
import app.game.PositionedItem;

import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

/**
 * Base class for maps. Holds the palette, the planes, their routes and their
 * emitters.
 */
public abstract class GameMap {

	/**
	 * Whether the map is wrapped.
	 */
	public boolean wrapped = false;

	/**
	 * The routes of the map.
	 */
	private BezierTarget[] routes;

	/**
	 * The emitters of the map.
	 */
	private PositionedItem[] emitters;

	/**
	 * The planes used in this map.
	 */
	private PlaneSpawn[] planes;

	private int[] paletteIds;

	private final MapSeries series;

	private final String name;

	private final boolean allowsLeaderboard;

	/**
	 * Arrays start empty, so the getters do not return null before load. The name is read from
	 * resources here, at construction.
	 */
	public GameMap(final MapSeries series, final int stringResourceId,
			final boolean allowsLeaderboard) {
		super();
		this.routes = new BezierTarget[0];
		this.emitters = new PositionedItem[0];
		this.planes = new PlaneSpawn[0];
		this.paletteIds = new int[0];
		this.series = series;
		this.name = GameResources.getString(stringResourceId);
		this.allowsLeaderboard = allowsLeaderboard;
	}

	/**
	 * load must run first, because the index and palette loops read the arrays it sets.
	 */
	public final void prepare(final int width, final int height,
			final TextureLibrary textureLibrary) {
		// let the map place planes and routes
		load(width, height, textureLibrary);

		// store each plane's index in the array
		for (int visibleIndex = 0; visibleIndex < planes.length; visibleIndex++) {
			// visible is the plane's position in the array passed to setPlanes.
			planes[visibleIndex].visible = visibleIndex;
		}

		// validate map color palette ids and planes
		for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {

			// Each colour id must be from 0 to palette length minus 1, or prepare throws and names
			// the map. Only planes passed to setPlanes are checked.
			final int minColors = planes[planeIndex].getColorId();

			// colors must have corresponding colors in the palette
			if (minColors < 0 || minColors >= paletteIds.length) {
				throw new IllegalStateException("Invalid colors in map: "
						+ name + ", Colors: " + paletteIds.length + ", index="
						+ minColors + ", planenumber: " + planeIndex);
			}
		}
	}

	public final BezierTarget[] getRoutes() {
		return routes;
	}

	/**
	 * Sets the bezier routes for the map.
	 * 
	 * @param routes
	 *            The routes.
	 */
	protected final void setRoutes(final BezierTarget... routes) {
		this.routes = routes;
	}

	public final PositionedItem[] getEmitters() {
		return emitters;
	}

	/**
	 * Sets the emitters.
	 * 
	 * @param emitters
	 *            The emitters.
	 */
	protected final void setEmitters(final PositionedItem... emitters) {
		this.emitters = emitters;
	}

	public final PlaneSpawn[] getPlanes() {
		return planes;
	}

	/**
	 * Sets the plane configurations.
	 * 
	 * @param planes
	 *            The planes.
	 */
	protected final void setPlanes(final PlaneSpawn... planes) {
		this.planes = planes;
	}

	protected final void setPaletteIds(final int... colors) {
		this.paletteIds = colors;
	}

	public final int[] getPaletteIds() {
		return paletteIds;
	}

	public int[] getExtraPaletteIds() {
		return new int[0];
	}

	/**
	 * Loads the backdrop and sets up the map.
	 * 
	 * @param width
	 *            The width of the world.
	 * @param height
	 *            The height of the world.
	 * @param textureLibrary
	 *            The texture library to decode and store this texture in.
	 */
	protected abstract void load(int width, int height,
			TextureLibrary textureLibrary);

	public final MapSeries getSeries() {
		return series;
	}

	public final String getName() {
		return name;
	}

	public final boolean allowsLeaderboard() {
		return allowsLeaderboard;
	}

	/**
	 * Class simple name, plus ":" and the series for any series other than AirControl. Renaming a
	 * map class changes its name hash.
	 */
	public final String getDisplayName() {
		final String postFix = series == MapSeries.AirControl ? "" : ":"
				+ series;
		return getClass().getSimpleName() + postFix;
	}

	/**
	 * Sums each char times its index, so the first char never counts. For example, "AB" gives 0 *
	 * 65 + 1 * 66 = 66.
	 */
	public static int hashName(final String displayName) {
		char[] chars = new char[displayName.length()];
		displayName.getChars(0, displayName.length(), chars, 0);
		int sum = 0;
		for (int i = 0; i < chars.length; i++) {
			sum += chars[i] * i;
		}
		return sum;
	}

	public final int getNameHash() {
		return hashName(getDisplayName());
	}

	/**
	 * Retrieves the <b>primary plane</b> of the map.
	 * 
	 * @return The primary plane, or null if the map has none.
	 */
	public PlaneSpawn getPrimaryPlane() {
		return null;
	}

	/**
	 * Whether the map is scrollable or not.
	 * 
	 * @return True if the map is scrollable; false if it's not scrolling.
	 */
	public boolean isScrollable() {
		return false;
	}

	/**
	 * Retrieves the background texture.
	 * 
	 * @return The background texture.
	 */
	public abstract Texture getBackground();

	public abstract boolean isCropped();

	public abstract int getSpawnIntervalStep();

	public abstract int getWaveDelayStep();

	public abstract int[] getSpawnIntervals();

	public abstract int[] getWaveDelays();

	public abstract int[] getWaveSizes();

	public abstract boolean hasBoss();

	public abstract GameMap createMap();

}
