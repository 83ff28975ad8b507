/*
 * Reports one to three usage events to the highscore server in a single GET request. execute
 * builds the query from the events, multiplying each amount by the multiplier. It then appends the
 * app's version code and a checksum from HighscoreRequest.computeChecksum, and reads the URL
 * through HighscoreListFetcher.readUrl.
 */
package dk.lantevik.highscore;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;

import app.game.CompletableThread;

import dk.lantevik.opengl.RuntimeState;

import java.io.IOException;
import java.net.URL;

final class EventSubmitter extends CompletableThread {
	private FrequencyGate owner;
	private final UsageEvent[] events;
	private final int multiplier;
	
	public EventSubmitter(FrequencyGate owner, UsageEvent[] events, int multiplier) {
		this.owner = owner;
		
		// The query has only the event, event2 and event3 slots. execute reads events[0]
		// unconditionally, so at least one event is expected.
		if(events.length > 3) {
			throw new IllegalArgumentException("Too many events: " + events.length);
		}
		
		this.events = events;
		this.multiplier = multiplier;
	}
	
	@Override
	public final void execute() {
		String str = "http://games.example/highscore/php/submitEvent.php?&event=" + events[0].eventName;
		str += "&number=" + events[0].amount * multiplier;
		
		if(events.length >= 2) {
			str += "&event2=" + events[1].eventName;
			str += "&number2=" + events[1].amount * multiplier;
		}
		
		if(events.length >= 3) {
			str += "&event3=" + events[2].eventName;
			str += "&number3=" + events[2].amount * multiplier;
		}					
		
		// If the package lookup fails, the request is still sent, just without versionCode.
		try {
			Activity activity = RuntimeState.activity;
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			
			str += "&versionCode=" + pi.versionCode;				
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Spaces become '+' before the checksum is computed, so the checksum covers exactly the
		// string that is sent.
		str = str.replace(' ', '+');
		str += HighscoreRequest.computeChecksum(str);
		
		URL url;
		// Network IOExceptions are dropped without a log; any other failure is logged together
		// with the full URL.
		try {
			url = new URL(str);
			HighscoreListFetcher.readUrl(url);
		}
		catch(IOException e) {
		}
		catch(Exception e) {
			Log.e("GameStudio", "Url: " + str, e);
		}
	}
}
