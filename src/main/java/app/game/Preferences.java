/*
 * Keys come either as plain strings or as string resource ids that GameResources turns into keys,
 * and both kinds reach the same SharedPreferences store. Writes go through putString, putInt,
 * putLong or putBoolean, each of which opens an editor for a single value. Reads fall back to the
 * given default, or to false and 0 for the resource-id variants.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;

import dk.lantevik.aircontrolbeta.R;

/**
 * Wraps the common pattern of reading and writing settings.
 */
public final class Preferences {
    /**
     * Every put commits synchronously and then calls dataChanged on this store's own BackupNotifier.
     */
    private final SharedPreferences prefs;
    private final Context context;
    /**
     * Created per Preferences instance from the context given to the constructor.
     */
    private final BackupNotifier changeNotifier;

    public Preferences(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
        this.context = context;
        this.changeNotifier = new BackupNotifier(context);
    }

    public final boolean containsId(final int resId) {
        String key = GameResources.getString(resId);
        return this.prefs.contains(key);
    }
    
    /**
     * Writes only when the key is absent, so a stored true or false is kept.
     */
    public final void setDefaultBoolean(final int resId, final boolean defaultValue) {
        if(!containsId(resId)) {
            putBooleanById(resId, defaultValue);
        }
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        // commit is synchronous, so the notifier below runs only after the value has been stored.
        edit.commit();
        // The notification follows every single put, so a series of puts notifies once per value.
        changeNotifier.dataChanged();
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(key, value);
        edit.commit();
        changeNotifier.dataChanged();
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(key, value);
        edit.commit();
        changeNotifier.dataChanged();
    }

    public final void putBooleanById(final int resId, boolean value) {
        putBoolean(GameResources.getString(resId), value);
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
        changeNotifier.dataChanged();
    }

    /**
     * Returns an empty string when no language has been stored.
     */
    public final String getLanguage() {
        return this.prefs.getString(GameResources.getString(R.string.prefKeyLanguage), "");
    }

    public final String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public final int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    /**
     * A missing key counts as 0. For example, delta 5 on an absent key stores and returns 5. The
     * read and the write are separate calls.
     */
    public final int addToInt(String key, int delta) {
        // Overflow wraps in int arithmetic: Integer.MAX_VALUE plus 1 stores Integer.MIN_VALUE.
        int incrementedValue = getInt(key, 0) + delta;
        putInt(key, incrementedValue);
        return incrementedValue;
    }

    /**
     * Same as addToInt with delta 1, on the key named by the resource.
     */
    public final int incrementById(final int resId) {
        // Reads straight from prefs with default 0, so an absent key becomes 1 after the first
        // call.
        String key = GameResources.getString(resId);
        int value = prefs.getInt(key, 0);
        int newValue = value + 1;
        putInt(GameResources.getString(resId), newValue);
        return newValue;
    }

    /**
     * Another name for addToInt; its behavior, including the missing-key default, is identical.
     */
    public final int incrementBy(String key, int no) {
        return addToInt(key, no);
    }

    /**
     * An absent key reads as false.
     */
    public final boolean getBooleanById(final int resId) {
        String key = GameResources.getString(resId);
        return prefs.getBoolean(key, false);
    }

    public final boolean getBoolean(final int resId) {
        return getBooleanById(resId);
    }

    /**
     * An absent key reads as 0.
     */
    public final int getInt(final int resId) {
        return getInt(GameResources.getString(resId), 0);
    }

    /**
     * String-key form of getBooleanById; absent keys read as false here too.
     */
    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
