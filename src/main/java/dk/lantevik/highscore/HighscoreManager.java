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
    private static HighscoreManager instance;

    private final int width;

    private final int height;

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

    public final HighscoreRequest fetchList(int rankId) {
        HighscoreRequest entry = (HighscoreRequest) listCache.get(rankId);
        if (entry == null || entry.isCancelled()) {
            entry = new HighscoreRequest(rankId, width, height);
            listCache.put(rankId, entry);
            entry.submit();
        }
        return entry;
    }

    /**
     * Returns the cached request for the given rank id.
     *
     * @param rankId
     * @return or null if it is not already there.
     */
    public final HighscoreRequest getCachedList(int rankId) {
        return (HighscoreRequest) listCache.get(rankId);
    }

    public final HighscoreRequest removeCachedList(int rankId) {
        return (HighscoreRequest) listCache.remove(Integer.valueOf(rankId));
    }

    public final RankTable getRankTable(int rankId) {
        RankTable rankTable = (RankTable) rankCache.get(rankId);
        if (rankTable == null) {
            rankTable = new RankTable();
            rankCache.put(rankId, rankTable);
            boolean parsedOk = false;
            // first check if there is a new one
            String fetchedRanks = HighscorePrefs.getCachedRanks(rankId);

            if ("".equals(fetchedRanks)) {
                fetchedRanks = (String) Registry.defaultRanks.get(rankId);
            }

            if (fetchedRanks != null && fetchedRanks.length() > 0) {
                parsedOk = RankTableFetcher.parseRanks(rankTable, fetchedRanks);
            }

            // this will initiate a request to fetch ranks
            Date lastFetch = HighscorePrefs.getCachedRanksDate(rankId);
            long ageMillis = Calendar.getInstance().getTimeInMillis() - lastFetch.getTime();

            boolean needFetched = !parsedOk || ageMillis > 2419200000L;
            if (needFetched) {
                String vars = HighscoreRequest.buildParams(rankId, this.width, this.height);
                String url = "http://scores.example/highscore/php/getRanks.php?" + vars + "&numberOfRanks=4";
                try {
                    new RankTableFetcher(rankTable, new URL(url), rankId).start();
                } catch (MalformedURLException e) {
                    Log.e("ScoreLog", "" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return rankTable;
    }

}
