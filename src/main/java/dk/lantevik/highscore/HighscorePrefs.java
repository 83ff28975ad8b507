/*
 * Static store, backed by the default SharedPreferences, for the highscore name, the search
 * radius, cached rank text with its fetch date, the best rank and the best score for each map.
 * Each best score is saved together with an MD5 hex signature of the score text plus a salt from
 * Hasher. On every read the signature is recomputed, and a score whose stored signature does not
 * match reads as 0. init must run before any other method, because all of them use prefs or
 * context.
 */
package dk.lantevik.highscore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

/**
 * Manages a persistent key/value tree for saving highscore/settings related information. Can also build a check sum for
 * value being persisted to make it hard to spoof.
 *
 */
public final class HighscorePrefs {

    /**
     * Null until init is called.
     */
    private static SharedPreferences prefs;
    private static Context context;
    private static Scope radius = Scope.Global;

    /**
     * Prefs are reloaded only when a different context is passed, so repeated calls with the same
     * context are cheap.
     */
    public static void init(Context context) {
        if (HighscorePrefs.context != context) {
            HighscorePrefs.context = context;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Uses the system android_id when one exists. Otherwise an id is generated once, persisted and
     * returned on every later call.
     */
    public static String getCustomerId() {
        String pseudoUniqueID = Settings.System.getString(context.getContentResolver(), "android_id");
        if (pseudoUniqueID == null) {
            pseudoUniqueID = prefs.getString("generatedCustomerId", "");
            if (pseudoUniqueID.length() == 0) {
                // The nanosecond clock is written in base 36 (Character.MAX_RADIX) after the
                // GENERATED prefix.
                pseudoUniqueID = "GENERATED" + Long.toString(System.nanoTime(), Character.MAX_RADIX);
                SharedPreferences.Editor editorPrefs = prefs.edit();
                editorPrefs.putString("generatedCustomerId", pseudoUniqueID);
                editorPrefs.commit();
            }
        }
        return pseudoUniqueID;
    }

    /**
     * When no fetch has been stored, the date is the epoch (0 ms). HighscoreManager then treats
     * the ranks as stale.
     */
    public static Date getCachedRanksDate(int mapId) {
        return new Date(prefs.getLong("dateOfCachedRanks" + mapId, 0L));
    }

    public static String getCachedRanks(int mapId) {
        return prefs.getString("cachedRanks" + mapId, "");
    }

    /**
     * The fetch time and the rank text are written in one commit, so the date always matches the
     * stored text.
     */
    public static void saveCachedRanks(int mapId, String ranks) {
        SharedPreferences.Editor editor = prefs.edit();
        Calendar now = Calendar.getInstance();
        editor.putLong("dateOfCachedRanks" + mapId, now.getTimeInMillis());
        editor.putString("cachedRanks" + mapId, ranks);
        editor.commit();
    }

    public static String getHighscoreName(String defaultName) {
        return prefs.getString("highscorename", defaultName);
    }

    public static void setHighscoreName(String name) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString("highscorename", name);
        e.commit();
    }

    public static int getGreatestScore(int mapId) {
        String preferenceKey = "prefKeyAllTimeGreatestScore" + mapId;
        return getSignedGreatestScore(preferenceKey);
    }

    /**
     * Compares against the verified score, so a tampered stored value counts as 0 and any positive
     * score replaces it. For example, with a valid 500 stored, a score of 700 is saved and signed,
     * and true is returned. The value and its signature go into two separate commits.
     */
    public static boolean saveIfGreatest(int score, int mapId) {
        boolean saved;
        String preferenceKey = "prefKeyAllTimeGreatestScore" + mapId;
        int currentGreatest = getSignedGreatestScore(preferenceKey);
        if (score > currentGreatest) {
            putIntPref(preferenceKey, score);
            String checkSumPrefKey = preferenceKey + "_signaturePostFix";

            saved = true;
            String postFix = computeSignature("" + score);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(checkSumPrefKey, postFix);
            editor.commit();
        } else {
            saved = false;
        }
        return saved;
    }

    /**
     * Returns 0 when no rank is stored for the map.
     */
    public static int getHighscoreRank(int mapId) {
        return prefs.getInt("highScoreRank_" + mapId, 0);
    }

    private static int getIntPref(String preferenceKey, int defaultValue) {
        return prefs.getInt(preferenceKey, defaultValue);
    }

    private static void putIntPref(String preferenceKey, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(preferenceKey, value);
        editor.commit();
    }

    /**
     * The stored value is an ordinal index into Scope.values(). The default is the ordinal of
     * Global.
     */
    public static Scope getRadius() {
        return Scope.values()[getIntPref("prefkeyhighscoreradius", radius.ordinal())];
    }

    public static void setRadius(Scope radius) {
        putIntPref("prefkeyhighscoreradius", radius.ordinal());
    }

    /**
     * Stores the rank only if it is higher than the one stored, with a missing rank counting as 0.
     * saveRank below overwrites unconditionally.
     */
    public static void saveRankIfHigher(int rank, int mapId) {
        if (rank > prefs.getInt("highScoreRank_" + mapId, 0)) {
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("highScoreRank_" + mapId, rank);
            e.commit();
        }
    }

    public static void saveRank(int rank, int mapId) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("highScoreRank_" + mapId, rank);
        e.commit();
    }

    /**
     * A missing score reads as 0, and so does one whose signature is missing or differs from the
     * recomputed one.
     */
    private static int getSignedGreatestScore(String preferenceKey) {
        int result = getIntPref(preferenceKey, 0);
        String checkSumPrefKey = preferenceKey + "_signaturePostFix";
        String storedPostFix = prefs.getString(checkSumPrefKey, "");
        String postFix = computeSignature("" + result);
        boolean check = storedPostFix.equals(postFix);
        if (!check) {
            result = 0;
        }
        return result;
    }

    /**
     * The salt from Hasher is appended to the text, which is then hashed as UTF-8 bytes with MD5.
     */
    private static String computeSignature(String clearTextMd5) {
        String saltValue = Hasher.hash("");
        clearTextMd5 += saltValue;
        byte[] bytesOfMessage = null;
        byte[] thedigest = null;
        try {
            bytesOfMessage = clearTextMd5.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytesOfMessage);
            thedigest = md.digest();
        } catch (UnsupportedEncodingException e) {
            Log.e("ScoreLog", "UTF-8 encoding not supported on this platform", e);
            String message = "&error=UTF8_Not_Available";
            // If UTF-8 is not available, this marker string is returned instead of a hash. It will
            // not match any stored signature.
            return message;
        } catch (NoSuchAlgorithmException e) {
            //TODO:What to do if no engine is available
            e.printStackTrace();
        }

        String hexMd5 = toHex(thedigest);
        // An MD5 digest has 16 bytes, which toHex turns into 32 characters. Any other length
        // throws.
        if (hexMd5.length() != 32) {
            throw new RuntimeException("computation, l=" + hexMd5.length());
        }
        return hexMd5;
    }

    /**
     * Converts an array of bytes into a string by looking up each half byte in a table, high half first.
     *
     * @param data byte[] to convert.
     * @return The resulting string, or null if data is null or zero length.
     */
    private static String toHex(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        final String[] hexChar = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e",
                "f" };

        StringBuffer hex = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking with 0x0F after the shift undoes the sign extension of negative bytes. For
            // example, 0xA7 becomes "a" and then "7".
            hex.append(hexChar[(byte) ((byte) ((byte) (data[i] & 0xF0) >>> 4) & 0x0F)]);
            hex.append(hexChar[(byte) (data[i] & 0x0F)]);
        }
        return new String(hex);
    }

}
