/*
 * Keeps the game's persistent settings and statistics in a private SharedPreferences file named
 * AirControl. All methods are static and share one prefs instance and one BackupNotifier, both set
 * up by init. Getters read with fixed defaults. Setters commit synchronously and then notify the
 * backup helper. Counters such as flight time and landed planes are read, added to and written
 * back, with per-series keys formed by appending the series string.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class GameSettings {
	/**
	 * Stays null until init runs, so init must come before any getter or setter.
	 */
	private static SharedPreferences prefs;
	private static Context context;
	private static BackupNotifier backupHelper;

	/**
	 * Inits the GameSettings with a SharedPreferences instance representing the
	 * app's settings.
	 */
	public static void init(Context context) {
		// Only a different Context rebuilds the preferences and BackupNotifier. Repeated calls with
		// the same one keep the existing instances.
		if (GameSettings.context != context) {
			GameSettings.context = context;
			backupHelper = new BackupNotifier(context);
			prefs = context.getSharedPreferences(
					"AirControl",
					Context.MODE_PRIVATE);
		}
	}

	public static boolean isSoundOn() {
		// Sound counts as on until a value has been stored.
		return prefs.getBoolean("sound", true);
	}

	/**
	 * Every setter commits synchronously and then calls dataChanged on the BackupNotifier.
	 */
	public static void setSoundOn(final boolean value) {
		final Editor editor = prefs.edit();
		editor.putBoolean("sound", value);
		editor.commit();
		backupHelper.dataChanged();
	}

	public static void setMessageOfDayNumber(final int value) {
		final Editor editor = prefs.edit();
		editor.putInt("messageOfDayNumber", value);
		editor.commit();
		backupHelper.dataChanged();
	}

	public static int getMessageOfDayNumber() {
		// Returns -1 when no message-of-the-day number has been stored yet.
		return prefs.getInt("messageOfDayNumber", -1);
	}

	public static int getLastMapChoice() {
		return prefs.getInt("lastMapChoice", 0);
	}

	public static void setLastMapChoice(final int ordinal) {
		Editor editor = prefs.edit();
		editor.putInt("lastMapChoice", ordinal);
		editor.commit();
		backupHelper.dataChanged();
	}

	public static void addFlightTime(final long delta, final String series) {
		// Example: series "A" uses the key flightTime_A. The stored total, or 0, is read, delta is
		// added, and the sum is written back.
		String key = "flightTime_" + series;
		final long currentValue = prefs.getLong(key, 0);
		Editor editor = prefs.edit();
		editor.putLong(key, currentValue + delta);
		editor.commit();
		backupHelper.dataChanged();
	}

	public static long getFlightTime(String series) {
		return prefs.getLong("flightTime_" + series, 0);
	}

	public static void updateMaxInAir(int inAirCount, String series) {
		final int max = getMaxInAir(series);
		final Editor editor = prefs.edit();
		// Only raises the stored peak. With 5 stored, inAirCount 3 keeps 5 and inAirCount 7 writes
		// 7. It commits and notifies even when nothing changes.
		editor.putInt("maxInAir_" + series, Math.max(max, inAirCount));
		editor.commit();
		backupHelper.dataChanged();
	}

	public static int getMaxInAir(String series) {
		return prefs.getInt("maxInAir_" + series, 0);
	}

	public static void addLandedPlanes(final int totalLandedCount,
			final String series) {
		// The per-series key has no underscore, for example totalLandedPlanesA. The amount is
		// added there and then to the overall totalLandedPlanes counter, each with its own commit
		// and backup notice.
		addToCounter("totalLandedPlanes" + series, totalLandedCount);
		addToCounter("totalLandedPlanes", totalLandedCount);
	}

	private static void addToCounter(final String key, final int amount) {
		final int currentValue = prefs.getInt(key, 0);
		final Editor editor = prefs.edit();
		editor.putInt(key, currentValue + amount);
		editor.commit();
		backupHelper.dataChanged();
	}

	public static int getTotalLandedPlanes(String series) {
		return prefs.getInt("totalLandedPlanes" + series, 0);
	}

	public static boolean hasPlayedCargoMode() {
		return prefs.getBoolean("playedCargoMode", false);
	}

	/**
	 * One-way flag: only true is ever written here.
	 */
	public static void setPlayedCargoMode() {
		final Editor editor = prefs.edit();
		editor.putBoolean("playedCargoMode", true);
		editor.commit();
		backupHelper.dataChanged();
	}

	public static boolean isLowMemCache() {
		return prefs.getBoolean("lowMemCache", false);
	}

	/**
	 * Like the cargo flag, this only ever stores true.
	 */
	public static void setLowMemCache() {
		final Editor editor = prefs.edit();
		editor.putBoolean("lowMemCache", true);
		editor.commit();
		backupHelper.dataChanged();
	}
}
