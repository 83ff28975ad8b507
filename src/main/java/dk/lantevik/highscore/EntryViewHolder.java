/*
 * Caches the five text views of one high score row and fills them from an entry. The constructor
 * looks up each id under the parent view and fails at once if any is missing. bind then writes
 * rank, name, score, date and country, applies column widths held by the owning adapter, and
 * colours the row.
 */
package dk.lantevik.highscore;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.DisplayMetricsManager;

/**
 * Holds views for rendering a high score entry.
 * 
 */
final class EntryViewHolder {
  private HighscoreAdapter owner;
  private TextView[] columns;

  EntryViewHolder(final HighscoreAdapter owner, final View parent, final int[] ids) {
    this.owner = owner;
    columns = new TextView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      columns[i] = ((TextView) parent.findViewById(ids[i]));
      if (columns[i] == null) {
        throw new IllegalArgumentException("Unable to locate view by id: " + ids[i]);
      }
    }
  }

  /**
   * Expects at least five ids in the order rank, name, score, date, country; fewer ids make the
   * indexing below throw ArrayIndexOutOfBoundsException.
   */
  final void bind(final HighScoreEntry e) {
    // set content and widths
    EntryViewHolder.setColumn(columns[0], e.getRankText(), owner.rankColumnWidth);
    // A width of -1 keeps the layout's own width for the name and country columns, since setColumn
    // only resizes for widths of zero or more.
    EntryViewHolder.setColumn(columns[1], e.name, -1);
    EntryViewHolder.setColumn(columns[2], e.getScoreText(), owner.scoreColumnWidth);
    EntryViewHolder.setColumn(columns[3], e.getDateText(), owner.dateColumnWidth);
    EntryViewHolder.setColumn(columns[4], e.country, -1);

    // set color
    final int color = e.current ? Color.YELLOW : Color.WHITE;
    // The entry flagged as current is drawn yellow and every other entry white.
    for (int i = 0; i < columns.length; i++) {
      columns[i].setTextColor(color);
    }
  }

  private static void setColumn(final TextView textView, final String text, final int width) {
    if (width >= 0) {
      final ViewGroup.LayoutParams lp = textView.getLayoutParams();
      // The width is given in density-independent units and converted to pixels, rounded up plus
      // one; e.g. width 30 at density 1.5 gives 1 + 45 = 46 pixels.
      lp.width = 1 + (int) Math.ceil(width * DisplayMetricsManager.density);
    }
    textView.setText(text);
  }
}
