/*
 * Holds one high-score record. toString joins score, level, name, location, note and timestamp
 * with '|' separators, and device is not part of that string.
 */
package app.game;

import android.text.TextUtils;

final class HighscoreEntry {
   public int score;
   public int level;
   public String playerName;
   public String location;
   public String note;
   public long timestamp;
   public String device;


   @Override
   public final String toString() {
      return TextUtils.join("|", new Object[]{Integer.valueOf(this.score), Integer.valueOf(this.level), this.playerName, this.location, this.note, Long.valueOf(this.timestamp)});
   }
}
