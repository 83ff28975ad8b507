/*
 * Keeps process-wide screen dimensions and density in static fields, with each size stored so that
 * x is the long side and y the short side. initialise reads them from a Display, while
 * initialiseRaw takes raw sizes from the caller. Each has its own flag, and each getter throws
 * IllegalStateException until the matching initialiser has run.
 */
package app.game;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Simple component for getting the current display metrics.
 */
public final class DisplayMetricsManager {

    /**
     * x holds the long side and y the short side, whatever the orientation at capture time.
     */
    private static Vector2 screenSize = new Vector2();
    private static Vector2 rawSize = new Vector2();
    /**
     * Public and 1 by default, so direct reads skip the initialisation check that getDensity
     * performs.
     */
    public static float density = 1f;
    private static volatile boolean initialised = false;
    /**
     * Set only by initialiseRaw, so calling initialise alone still leaves the raw getters
     * throwing.
     */
    private static volatile boolean rawInitialised;

    public static synchronized void initialise(Display display) {
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        storeSorted(dm.widthPixels, dm.heightPixels, screenSize);
        density = dm.density;
        initialised = true;
    }

    public static synchronized void initialiseRaw(int rawWidth, int rawHeight) {
        storeSorted(rawWidth, rawHeight, rawSize);
        rawInitialised = true;
    }

    // Stores the larger value in x and the smaller in y
    private static void storeSorted(int ambiguousWidth, int ambiguousHeight,
            Vector2 target) {
        // For example, 480 by 800 gives x=800 and y=480; equal sides take the else branch with the
        // same result.
        if (ambiguousWidth > ambiguousHeight) {
            target.x = ambiguousWidth;
            target.y = ambiguousHeight;
        } else {
            target.y = ambiguousWidth;
            target.x = ambiguousHeight;
        }
    }

    public static void checkInitialised() {
        if (!initialised) {
            throw new IllegalStateException("DisplayMetricsManager not initialised yet");
        }
    }

    private static void checkRawInitialised() {
        if (!rawInitialised) {
            throw new IllegalStateException("DisplayMetricsManager not initialised yet");
        }
    }

    public static int getLongSide() {
        checkInitialised();
        return screenSize.x;
    }

    public static int getShortSide() {
        checkInitialised();
        return screenSize.y;
    }

    public static int getRawLongSide() {
        checkRawInitialised();
        return rawSize.x;
    }

    public static int getRawShortSide() {
        checkRawInitialised();
        return rawSize.y;
    }

    public static float getDensity() {
        checkInitialised();
        return density;
    }
}
