/*
 * Process-wide holder for highscore requests and rank tables, keyed by map id. The screen's long
 * and short sides, captured when the instance is first created, are passed into every request and
 * rank query. getRankTable returns a cached table right away. It fills the table from ranks stored
 * in preferences or from built-in defaults, and it starts a background fetch when those cannot be
 * parsed or are too old.
 */
package dk.lantevik.highscore;

import android.util.Log;

import app.game.DisplayMetricsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * One instance of this class is shared for each JVM
 *
 *
 */
public final class HighscoreManager {
    /**
     * Created lazily by the synchronized getInstance. After that, the display size it captured is
     * fixed for the rest of the process.
     */
    private static HighscoreManager instance;

    private final int width;

    private final int height;

    /**
     * Both caches use autoboxed Integer map ids as keys. One maps them to HighscoreRequest objects
     * and the other to RankTable objects.
     */
    private HashMap listCache = new HashMap();
    private HashMap rankCache = new HashMap();

    private HighscoreManager(int width, int height) {
        this.width = width;
        this.height = height;

    }

     public static synchronized HighscoreManager getInstance() {
        if (instance == null) {
                instance = new HighscoreManager(DisplayMetricsManager.getLongSide(),
                    DisplayMetricsManager.getShortSide());
        }
        return instance;
    }

    /**
     * A cancelled or missing entry is replaced by a new request, which is cached before it is
     * submitted. Any other entry is returned as it is, whether it is still running or done.
     */
    public final HighscoreRequest fetchList(int mapId) {
        HighscoreRequest entry = (HighscoreRequest) listCache.get(mapId);
        if (entry == null || entry.isCancelled()) {
            entry = new HighscoreRequest(mapId, width, height);
            listCache.put(mapId, entry);
            entry.submit();
        }
        return entry;
    }

    /**
     * Returns the cached request for the given map id.
     *
     * @param mapId
     * @return or null if it is not already there.
     */
    public final HighscoreRequest getCachedList(int mapId) {
        return (HighscoreRequest) listCache.get(mapId);
    }

    /**
     * Returns the removed request, or null if none was cached. The next fetchList or load for that
     * map then builds a new one.
     */
    public final HighscoreRequest removeCachedList(int mapId) {
        return (HighscoreRequest) listCache.remove(Integer.valueOf(mapId));
    }

    /**
     * The table is put in the cache before it is filled or fetched. Later calls therefore get the
     * same instance, and a fetch is attempted only on the first call for each map id.
     */
    public final RankTable getRankTable(int mapId) {
        RankTable rankTable = (RankTable) rankCache.get(mapId);
        if (rankTable == null) {
            rankTable = new RankTable();
            rankCache.put(mapId, rankTable);
            boolean parsedOk = false;
            // first check if there is a new one
            String fetchedRanks = HighscorePrefs.getCachedRanks(mapId);

            // Preferences return an empty string when nothing is cached, and in that case the
            // built-in defaults for the map are used. If neither gives text, nothing is parsed and
            // parsedOk stays false.
            if ("".equals(fetchedRanks)) {
                fetchedRanks = (String) Registry.defaultRanks.get(mapId);
            }

            if (fetchedRanks != null && fetchedRanks.length() > 0) {
                parsedOk = RankTableFetcher.parseRanks(rankTable, fetchedRanks);
            }

            // this will initiate a request to fetch ranks
            Date lastFetch = HighscorePrefs.getCachedRanksDate(mapId);
            // A map whose ranks were never fetched has a stored date of 0. Its age is then the
            // whole current epoch time, which always exceeds the limit.
            long ageMillis = Calendar.getInstance().getTimeInMillis() - lastFetch.getTime();

            // The limit is 2419200000 ms, which is 28 days. A parse failure forces a fetch
            // whatever the age.
            boolean needFetched = !parsedOk || ageMillis > 2419200000L;
            if (needFetched) {
                String vars = HighscoreRequest.buildParams(mapId, this.width, this.height);
                String url = "http://scores.example/highscore/php/getRanks.php?" + vars + "&numberOfRanks=4";
                try {
                    // The fetcher is given the same table instance, so callers that already hold
                    // it see the updated ranks once the fetch fills it. A malformed URL is only
                    // logged.
                    new RankTableFetcher(rankTable, new URL(url), mapId).start();
                } catch (MalformedURLException e) {
                    Log.e("ScoreLog", "" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return rankTable;
    }

}
