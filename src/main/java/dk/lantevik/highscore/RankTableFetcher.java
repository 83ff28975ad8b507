/*
 * Fetches a rank table on its own thread and feeds it to a RankTable through parseRanks. It caches
 * the raw response for the map only once the table reports itself loaded. An IOException leaves
 * the table untouched; other failures log and clear it.
 */
package dk.lantevik.highscore;

import android.util.Log;

import java.io.IOException;
import java.net.URL;

public final class RankTableFetcher extends Thread {
	private final RankTable callback;
	private final URL url;
	private final int mapId;
	
	public RankTableFetcher(RankTable callback, URL url, int mapId) {
		this.callback = callback;
		this.url = url;
		this.mapId = mapId;
	}
	
	@Override
	public final void run() {
		try {
			StringBuffer response = HighscoreListFetcher.readUrl(url);

			parseRanks(callback, response.toString());
			
			if (callback.isLoaded()) {
				HighscorePrefs.saveCachedRanks(mapId, response.toString());				
			}
			
		} catch (IOException e) {
		} catch(Exception e) {
			Log.e("GameStudio", "Url: " + url, e);
			callback.clear();
		} 
	}
	
	// Response format: rank,percentile pairs separated by commas, followed by one trailing number.
	public static boolean parseRanks(RankTable callback, String s) {
		if(s.contains("Error")) {
			return false;
		} else {
			String[] strings = s.split(",");
			// An empty response splits to one empty part; it sets nothing but still returns true.
			if(!strings[0].equals("")) {
				// "1,50,2,75,300\n" splits into five parts, so count is 2: ranks {1,2},
				// percentiles {50,75}, and pos stops at 4 for the trailing 300. trim drops the
				// newline that readUrl adds.
				int count = (strings.length - 1) / 2;
				int[] ranks = new int[count];
				int[] percentiles = new int[count];
				
				int pos = 0;
				try {
					for(int i = 0; pos < strings.length - 1 && i < count; pos += 2, i++) {
						ranks[i] = Integer.parseInt(strings[pos].trim());
						percentiles[i] = Integer.parseInt(strings[pos + 1].trim());
					}
					
					callback.setData(ranks, percentiles, Integer.parseInt(strings[pos].trim()));
				}
				catch(NumberFormatException e) {
					Log.e("GameStudio", "Invalid number when parsing ranks");
					callback.clear();
				}
			}
			
			return true;
		}
	}
}
