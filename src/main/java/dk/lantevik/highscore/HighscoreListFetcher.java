/*
 * Downloads a plain-text highscore list, parses it into HighScoreEntry objects numbered by
 * position, and hands the list to one of three HighscoreRequest setters chosen by type. Any
 * failure cancels the request instead, and only failures other than IOException are logged.
 * readUrl is also used by RankTableFetcher.
 */
package dk.lantevik.highscore;

import android.util.Log;

import app.game.CompletableThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public final class HighscoreListFetcher extends CompletableThread {
  private final HighscoreRequest callback;
  private final URL url;
  private final int type; // 0=Scores, 1=Ranks, 2=Names
  private int mapId;

  public HighscoreListFetcher(final HighscoreRequest callback, final URL url, final int type, final int mapId) {
    if (type != 0 && type != 2 && type != 1) {
      throw new IllegalArgumentException("received type: " + type);
    }
    this.callback = callback;
    this.url = url;
    this.type = type;
    this.mapId = mapId;
  }

  @Override
  public final void execute() {
    try {
      final StringBuffer out = HighscoreListFetcher.readUrl(url);
      final String s = out.toString();
      final ArrayList<HighScoreEntry> entries = new ArrayList<HighScoreEntry>();
      final String[] lines = s.split("\n");

      // Each entry takes four lines: name, score, country, date. An 8-line body yields positions 1
      // and 2, and an empty body splits to one empty line and gives an empty list. A short last
      // record or a non-numeric score throws into the general catch below.
      for (int i = 0, pos = 1; i < lines.length - 1; pos++) {
        final String name = lines[i++];
        final String score = lines[i++];
        final String country = lines[i++];
        final String date = lines[i++];
        entries.add(new HighScoreEntry(name, Integer.parseInt(score), country, date, pos, mapId));
      }

      if (type == 0) {
        callback.setScores(entries);
      }
      else if (type == 1) {
        callback.setRanks(entries);
      }
      else {
        callback.setNames(entries);
      }
    }
    catch (final IOException e) {
      callback.cancel();
    }
    catch (final Exception e) {
      callback.cancel();
      Log.e("FourPixels", "Url: " + url, e);
    }
  }

  /**
   * Joins all lines with a newline after each one, and closes the reader even when reading fails.
   */
  public static StringBuffer readUrl(final URL url) throws IOException {
    final BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()), 1024);
    final StringBuffer sb = new StringBuffer();
    try {
      String line;
      while ((line = in.readLine()) != null) {
        sb.append(line);
        sb.append("\n");
      }
    }
    finally {
      in.close();
    }
    return sb;
  }
}
