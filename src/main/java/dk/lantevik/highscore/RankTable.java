/*
 * Holds a rank ladder of score thresholds, each with a percentile, plus a top score. Lookups scan
 * the thresholds in order and treat them as ascending. Every method is synchronized, so data can
 * be set or cleared while other threads query it. Until setData succeeds, queries return fallback
 * values such as -1, 100, false or "Unavailable".
 */
package dk.lantevik.highscore;

import app.game.GameResources;

public final class RankTable {

  private int[] ranks;
  private int[] percentiles;
  /**
   * MAX_VALUE while unloaded makes exceedsTopScore return false for every score.
   */
  private int topScore = Integer.MAX_VALUE;
  private boolean loaded;

  public synchronized void setData(final int[] ranks, final int[] percentiles, final int topScore) {
    if (ranks == null || percentiles == null || ranks.length != percentiles.length || topScore < 0) {
      throw new IllegalArgumentException("Invalid data set for ranks: (ranks, percentiles, topscore)=(" + ranks + "," + percentiles + "," + topScore
          + ")");
    }

    this.ranks = ranks;
    this.percentiles = percentiles;
    this.topScore = topScore;
    loaded = true;
  }

  public synchronized void clear() {
    topScore = Integer.MAX_VALUE;
    ranks = null;
    percentiles = null;
    loaded = false;
  }

  public synchronized int indexFor(final int score) {
    if (loaded) {
      for (int i = 0; i < ranks.length; i++) {
        if (score < ranks[i]) {
          // Returns the index of the highest threshold at or below the score; e.g. ranks
          // {0,100,500} with score 250 stops at i=2 and returns 1. Scores below the first
          // threshold still map to 0.
          return Math.max(i - 1, 0);
        }
      }
      return ranks.length - 1;
    }
    return -1;
  }

  public synchronized int getRank(final int rankIndex) {
    if (loaded && rankIndex >= 0 && rankIndex < ranks.length) {
      return ranks[rankIndex];
    }
    return -1;
  }

  public synchronized String getLabel(final int rankIndex) {
    if(!loaded) {
      return "Unavailable";
    } else if(rankIndex>=0 && rankIndex<ranks.length) {
      // Labels are taken from GameResources.ranks at the same index, so that array needs at least
      // as many entries as there are thresholds.
      return GameResources.ranks[rankIndex];
    }
    return "Unavailable";
  }

  public synchronized int getPercentile(final int rankIndex) {
    if (loaded && rankIndex >= 0 && rankIndex < ranks.length) {
      // Reports the complement of the stored percentile; e.g. stored 90 returns 10.
      return 100 - percentiles[rankIndex];
    }
    return 100;
  }

  public synchronized int pointsToNext(final int score) {
    if (loaded) {
      for (int i = 0; i < ranks.length; i++) {
        if (score < ranks[i]) {
          // E.g. ranks {0,100,500} with score 250 returns 250; scores at or above the last
          // threshold fall through to -1.
          return ranks[i] - score;
        }
      }
    }
    return -1;
  }

  public synchronized boolean isAtTop(final int score) {
    return loaded && score >= ranks[ranks.length - 1];
  }

  public synchronized boolean isLastRank(final int rankIndex) {
    return loaded && rankIndex == ranks.length - 1;
  }

  public synchronized boolean exceedsTopScore(final int score) {
    return score > topScore;
  }

  public synchronized boolean isLoaded() {
    return loaded;
  }
}
