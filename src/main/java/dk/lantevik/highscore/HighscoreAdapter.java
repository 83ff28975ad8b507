/*
 * List adapter that shows highscore entries as rows with aligned rank, score and date columns. The
 * constructor measures every entry's texts once, with the given typeface, to fix each column's
 * pixel width. getView inflates a row only when no recycled view is offered, styles it, and stores
 * an EntryViewHolder in the view's tag. The holder is given the adapter, so it can read the
 * package-visible width fields when binding an entry.
 */
package dk.lantevik.highscore;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.game.DisplayMetricsManager;

import dk.lantevik.aircontrolbeta.R;

import java.util.List;

public final class HighscoreAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	private final int layoutResId;
	private final int[] viewIds;
	private final List items;
	private Typeface typeface;
	
	/**
	 * Column widths in pixels, taken from the widest text in that column; all three stay 0 when
	 * the list is empty.
	 */
	int rankColumnWidth;
	int scoreColumnWidth;
	int dateColumnWidth;
	
	public HighscoreAdapter(LayoutInflater inflater, Context context, int layoutResId, int[] viewIds,
			List items, Typeface typeface) {
		super(context, layoutResId, viewIds[0], items);
		
		this.inflater = inflater;
		this.layoutResId = layoutResId;
		this.viewIds = viewIds;
		this.items = items;
		this.typeface = typeface;
		
		// Measure the widest text of each column so the columns line up.
		Paint textPaint = new Paint();
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(context.getResources().getDimension(R.dimen.smallTextSize) / DisplayMetricsManager.density);		
		
		float w1 = 0;
		float w2 = 0;
		float w3 = 0;
		
		for(HighScoreEntry e : (List<HighScoreEntry>)items) {
			w1 = Math.max(w1, textPaint.measureText(e.getRankText()));
			w2 = Math.max(w2, textPaint.measureText(e.getScoreText()));
			w3 = Math.max(w3, textPaint.measureText(e.getDateText()));
		}
		
		// Rounds up, so a widest text of 41.2 pixels gives a column of 42 and no column is
		// narrower than its text.
		rankColumnWidth = (int)Math.ceil(w1);
		scoreColumnWidth = (int)Math.ceil(w2);
		dateColumnWidth = (int)Math.ceil(w3);
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		EntryViewHolder cache;

		// A null convertView means there is no row to recycle, so a new one is inflated, styled
		// once and given its holder; recycled rows already carry both.
		if(convertView == null) {
			View entryView = this.inflater.inflate(layoutResId, null);
			if(entryView == null) {
				throw new IllegalArgumentException("Unable to inflate view by id: "+ layoutResId);
			}
			
			if(typeface != null) {
				HighscoreActivity.applyTypeface((ViewGroup)entryView, typeface);
			}
		
			cache = new EntryViewHolder(this, entryView, viewIds);
			entryView.setTag(cache);
			convertView = entryView;
		} 
		else {
			cache = (EntryViewHolder)convertView.getTag();
		}         
		
		// The entry comes from the same list the widths were measured from, so widths go stale if
		// that list changes after construction.
		HighScoreEntry entry = (HighScoreEntry)items.get(index);
		cache.bind(entry);
		
		return convertView;
	}
}
