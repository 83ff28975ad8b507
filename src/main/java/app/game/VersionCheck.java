/*
 * Whether the device runs API level 8 or later, parsed once at class load.
 */
package app.game;

import android.os.Build;

public final class VersionCheck {
    public static final boolean supportsApi8 = Integer.parseInt(Build.VERSION.SDK) >= 8;
}
