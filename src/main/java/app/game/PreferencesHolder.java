/*
 * Keeps two process-wide Preferences wrappers: the default shared preferences and a private file
 * named nonBackupablePrefs. init must run before either getter returns non-null, and it
 * initializes GameSettings only after both exist.
 */
package app.game;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferencesHolder {
private static Preferences defaultPrefs;
        private static Preferences nonBackupPrefs;
public static void init(Context context) {
        defaultPrefs = new Preferences(context.getApplicationContext()
                , PreferenceManager.getDefaultSharedPreferences(context)
        );
        nonBackupPrefs = new Preferences(context.getApplicationContext()
                , context.getSharedPreferences("nonBackupablePrefs", Context.MODE_PRIVATE));
        GameSettings.init(context);
        }

public static Preferences getDefaultPrefs() {
        return defaultPrefs;
        }

public static Preferences getNonBackupPrefs() {
        return nonBackupPrefs;
        }
        }
