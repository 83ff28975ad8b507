/*
 * Stores a density mode and rewrites the resources' display metrics from the display's real
 * metrics on demand. setBitmapDensityMode, restoreBitmapDensity and checkThread all end in
 * applyBitmapDensity, which can also be called with any resources and display.
 */
package dk.lantevik.views;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Base of the game's activities. It keeps a bitmap density mode and applies it to the
 * activity's resources, so that bitmaps decode at the same scale whatever the device density.
 * Other activities and configuration updates reset the shared metrics, so the mode is applied
 * again before dialogs are built, before the screen is rebuilt and before textures are decoded.
 */
public class GameActivity extends Activity {
	/**
	 * The default mode copies the real metrics.
	 */
	private BitmapDensityMode bitmapDensityMode = BitmapDensityMode.DENSITY_DEFAULT;

	public void setBitmapDensityMode(BitmapDensityMode mode) {
		bitmapDensityMode = mode;
		restoreBitmapDensity();
	}

	public void restoreBitmapDensity() {
		applyBitmapDensity(bitmapDensityMode, getResources(), getWindowManager().getDefaultDisplay());
	}

	/**
	 * Called before bitmaps are decoded for textures, from the UI thread or the GL thread.
	 */
	public void checkThread() {
		// Only reapplies the density; no thread is checked.
		restoreBitmapDensity();
	}

	public static void applyBitmapDensity(BitmapDensityMode mode, Resources resources, Display display) {
		DisplayMetrics real = new DisplayMetrics();
		// The display's real metrics are the source, and the resources' metrics are the target.
		display.getMetrics(real);
		DisplayMetrics metrics = resources.getDisplayMetrics();
		if (mode == BitmapDensityMode.DENSITY_BY_RESOLUTION) {
			// For example, a 480x800 screen gives a density of 1.5 and a densityDpi of 1.5 * 160 =
			// 240.
			float density = Math.min(real.widthPixels, real.heightPixels) / 320f;
			metrics.density = density;
			// Keeps the user's font scale: scaledDensity stays in the same ratio to density as on
			// the real display.
			metrics.scaledDensity = density * real.scaledDensity / real.density;
			metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
		} else {
			// Writing the real values back undoes an earlier by-resolution setting.
			metrics.density = real.density;
			metrics.scaledDensity = real.scaledDensity;
			metrics.densityDpi = real.densityDpi;
		}
	}
}
