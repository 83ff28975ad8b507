/*
 * Wraps SharedPreferences so strings are written through StringLookup.lookup and read back through
 * lookupStrict. All writes share one lazily created editor and are stored only when commitChanges
 * commits it.
 */
package app.game;

import android.content.SharedPreferences;
import android.util.Log;

public final class PreferenceStore {
    private final StringLookup codec;
    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public PreferenceStore(final SharedPreferences prefs, final StringLookup prefsEncoder) {
        this.prefs = prefs;
        this.codec = prefsEncoder;
        this.editor = null;
    }

    public final void putSecureString(final String key, final String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        final String data = codec.lookup(value);
        editor.putString(key, data);
    }

    public final String getSecureString(final String key, final String defaultValue) {
        String value = prefs.getString(key, null);
        // A missing key and a value that fails lookupStrict with ConfigException both yield
        // defaultValue; the warning names only the key.
        if (value != null) {
            try {
                value = codec.lookupStrict(value);
            }
            catch (ConfigException e) {
                Log.w("Northwind", "Validation error while reading preference: " + key);
                value = defaultValue;
            }
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    public final void commitChanges() {
        if (editor != null) {
            editor.commit();
            // Cleared so the next put starts a new editor.
            editor = null;
        }
    }
}
