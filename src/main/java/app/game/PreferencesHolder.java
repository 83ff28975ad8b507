package app.game;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferencesHolder {
private static PreferenceStore2 defaultPrefs;
        private static PreferenceStore2 nonBackupPrefs;
/**
 * Must run before getDefaultPrefs or getNonBackupPrefs, which return null until then.
 * GameSettings.init runs after both stores exist.
 */
public static void init(Context context) {
        defaultPrefs = new PreferenceStore2(context.getApplicationContext()
                , PreferenceManager.getDefaultSharedPreferences(context)
        );
        // Kept in its own "nonBackupablePrefs" file, apart from the default shared preferences.
        nonBackupPrefs = new PreferenceStore2(context.getApplicationContext()
                , context.getSharedPreferences("nonBackupablePrefs", Context.MODE_PRIVATE));
        GameSettings.init(context);
        }

public static PreferenceStore2 getDefaultPrefs() {
        return defaultPrefs;
        }

public static PreferenceStore2 getNonBackupPrefs() {
        return nonBackupPrefs;
        }
        }
