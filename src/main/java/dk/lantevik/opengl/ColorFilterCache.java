/*
 * Filters are keyed by the ARGB int and multiply each drawn color by it. Both methods lock the
 * class, so lookups and resets from different threads do not interleave.
 */
package dk.lantevik.opengl;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

/**
 * One tint filter per color, built on first use and kept until reset (a new scene).
 */
public final class ColorFilterCache {

	private static final SparseArray<ColorFilter> filters = new SparseArray<ColorFilter>();

	public static synchronized ColorFilter getFilter(int color) {
		ColorFilter filter = filters.get(color);
		if (filter == null) {
			filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
			filters.put(color, filter);
		}
		return filter;
	}

	public static synchronized void reset() {
		filters.clear();
	}
}
