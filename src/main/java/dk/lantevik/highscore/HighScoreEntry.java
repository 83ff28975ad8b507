/*
 * Represents one high score row: name, score, country, rank, date, and a current flag that marks
 * the local player's own best. One constructor builds a local entry that is always current. The
 * other builds a server entry: it parses the timestamp and sets current only when name and score
 * match the stored player name and best score for the map. Sorting puts the highest score first.
 * Equality and hashing use only country, name and score.
 */
package dk.lantevik.highscore;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class HighScoreEntry implements Comparable {
  public String name;
  private Date date;
  private int score;
  public String country;
  private int rank;
  public boolean current;
  /**
   * Shared by all entries and replaced by setDateFormat, so a change alters the date text of every
   * entry.
   */
  private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

  @Override
  public final int compareTo(final Object o) {
    final HighScoreEntry he = (HighScoreEntry) o;

    // Reversed order: scores 500 and 300 sort with 500 first.
    return he.score < score ? -1 : he.score > score ? 1 : 0;
  }

  public static void setDateFormat(final String formatString) {
    // Null or empty formats, and patterns SimpleDateFormat rejects, leave the previous format in
    // place.
    if (formatString != null && !formatString.equals("")) {
      try {
        HighScoreEntry.dateFormat = new SimpleDateFormat(formatString);
      }
      catch (final IllegalArgumentException e) {
        Log.w("FourPixels", "Android OS registered DateFormat not accepted by dateformatter, format was: '" + formatString + "'");
      }
    }
  }

  public HighScoreEntry(final String name, final int score, final String country, final Date date) {
    super();
    this.name = name;
    this.score = score;
    this.country = country;
    this.date = date;
    current = true;
  }

  public HighScoreEntry(final String name, final int score, final String country, final String dateString, final int rank, final int mapId) {
    super();

    this.rank = rank;
    this.name = name;
    this.score = score;
    this.country = country;

    final String currentPlayer = HighscorePrefs.getHighscoreName("");
    final int highscore = HighscorePrefs.getGreatestScore(mapId);

    // An empty stored name means no local player, so no server entry is marked current.
    if (currentPlayer.length() > 0 && name.equals(currentPlayer) && score == highscore) {
      current = true;
    }
    else {
      current = false;
    }

    if (dateString == null) {
      date = null;
    }
    else {
      try {
        // Server dates are parsed as "yyyy-MM-dd HH:mm:ss"; any failure leaves date null, which
        // getDateText shows as empty text.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = sdf.parse(dateString);
      }
      catch (final IllegalArgumentException e) {
        Log.e("FourPixels", "DateFormatter does not accept server format!", e);
        date = null;
      }
      catch (final ParseException e) {
        Log.e("FourPixels", "Unable to parse date from server!", e);
        date = null;
      }
    }
  }

  public final String getScoreText() {
    return score + "";
  }

  public final String getRankText() {
    return rank + ". ";
  }

  public final String getDateText() {
    return date != null ? HighScoreEntry.dateFormat.format(date) : "";
  }

  @Override
  public final String toString() {
    // Requires non-null name and country. Score is right-aligned so that name, padding and score
    // fill 25 characters, country right-aligned in 10 and date in 15. E.g. name "Ann" with score
    // 1200 gets 25 - 3 - 4 = 18 spaces. Overlong fields get no padding.
    final int whiteSpaceSize = 25 - name.length() - (score + "").length();
    final String whiteSpace = HighScoreEntry.spaces(whiteSpaceSize);
    final int whiteSpaceSize2 = 10 - country.length();
    final String whiteSpace2 = HighScoreEntry.spaces(whiteSpaceSize2);
    final int whiteSpaceSize3 = 15 - getDateText().length();
    final String whiteSpace3 = HighScoreEntry.spaces(whiteSpaceSize3);
    return name + whiteSpace + score + whiteSpace2 + country + whiteSpace3 + getDateText();
  }

  private static String spaces(final int offset) {
    if (offset <= 0) {
      return "";
    }
    final StringBuffer sb = new StringBuffer(offset);
    for (int i = 0; i < offset; i++) {
      sb.append(" ");
    }
    return sb.toString();
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (country == null ? 0 : country.hashCode());
    result = prime * result + (name == null ? 0 : name.hashCode());
    result = prime * result + score;
    return result;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final HighScoreEntry other = (HighScoreEntry) obj;
    if (country == null) {
      if (other.country != null) {
        return false;
      }
    }
    else if (!country.equals(other.country)) {
      return false;
    }
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    }
    else if (!name.equals(other.name)) {
      return false;
    }
    if (score != other.score) {
      return false;
    }
    return true;
  }

}
