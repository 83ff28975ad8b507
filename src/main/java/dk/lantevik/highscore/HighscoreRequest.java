/*
 * Builds and runs one highscore list request for a map and holds its results. submit assembles a
 * query from device, location and preference data, the player's best score and name, and the
 * chosen scope, and signs it with computeChecksum. It then starts a HighscoreListFetcher and
 * blocks until that finishes. The package-private setters replace the ranks, scores and names
 * lists. They, cancel, the done flag and getScores are synchronized, so threads see consistent
 * state.
 */
package dk.lantevik.highscore;

import android.os.Build;
import android.util.Log;

import app.game.GameResources;
import app.game.GeoLocator;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class HighscoreRequest {
	/**
	 * Computed once per process from System.nanoTime in base 36, so every request from one run
	 * sends the same sessionid.
	 */
	private static final String sessionId = Long.toString(System.nanoTime(), 36);
	
	private final ArrayList ranks = new ArrayList();
	private final ArrayList scores = new ArrayList();
	private final ArrayList names = new ArrayList();

	private final int mapId;
	private final int width;
	private final int height;

	private boolean cancelled;
	private boolean done;
	
	public HighscoreRequest(int mapId, int width, int height) {
		this.mapId = mapId;
		this.width = width;
		this.height = height;
	}
	
	public final void submit() {
		String params = buildParams(mapId, width, height);
		String ref = "&score=" + HighscorePrefs.getGreatestScore(mapId) + "&name=" + urlEncode(HighscorePrefs.getHighscoreName(""));
		params += ref;
		
		String str = "http://games.example/highscore/php/getHighscores.php?" + params;
		Scope scope = HighscorePrefs.getRadius();

		String lastPart;
		// Each Scope maps to the type parameter; a scope without a case throws rather than sending
		// a query with no type.
		switch(scope) {
			case City: lastPart = "city"; break;
			case Country: lastPart = "country"; break;
			case ZipCode: lastPart = "zipcode"; break;
			case Global: lastPart = "global"; break;
			default: throw new RuntimeException("" + scope);
		}
	
		str += "&type=" + lastPart;		
		// The checksum is appended last because it covers every character before it.
		str += computeChecksum(str);
		
		URL url;
		try {
			url = new URL(str);
			HighscoreListFetcher fetcher = new HighscoreListFetcher(this, url, 0, mapId);
			fetcher.start();
			// Blocks the calling thread for the whole network round trip; done is set only after
			// the fetcher finishes.
			fetcher.awaitDone();
			markDone();
		}
		catch(MalformedURLException e) {
			cancel();
			Log.e("GameStudio", "Url: url", e);
		}
	}
	
	/**
	 * Returns the live internal list, not a copy, so a later setScores changes what callers
	 * already hold.
	 */
	public final synchronized ArrayList getScores() {
		return scores;
	}
	
	/**
	 * Builds the shared query fields. Map id, device id and the three location values are
	 * URL-encoded; width, height, API level, session id and version code are digits or base-36
	 * text that need no encoding.
	 */
	public static String buildParams(int mapId, int width, int height) {
		String mapIdString = "" + mapId;
		mapIdString = urlEncode(mapIdString);
		
		String deviceId = HighscorePrefs.getCustomerId();
		deviceId = urlEncode(deviceId);
	
		String country = GeoLocator.getInstance().getCountry();
		country = urlEncode(country);
		
		String city = GeoLocator.getInstance().getCity();
		city = urlEncode(city);
		
		String zipcode = GeoLocator.getInstance().getPostalCode();
		zipcode = urlEncode(zipcode);

		String versionCode = "" + GameResources.versionCode;

		String api = Build.VERSION.SDK;
		
		String ref = "&map=" + mapIdString + "&api=" + api + "&game=6&width=" + width + "&height=" + height +
				"&sessionid=" + sessionId + "&deviceid=" + deviceId +
				"&country=" + country + "&city=" + city +
				"&zipcode=" + zipcode + "&versioncode=" + versionCode;
		return ref;
	}
	
	/**
	 * If UTF-8 is missing, the raw text is returned with an error marker appended, so the server
	 * sees the failure in the query.
	 */
	private static String urlEncode(String str) {
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("GameStudio", "UTF-8 encoding not supported on this platform", e);
			str += "&error=UTF8_Not_Available";
		}
		
		return str;
	}
	
	/**
	 * Clears and copies instead of keeping the passed list, so getScores callers keep the same
	 * list object and the caller may reuse its own.
	 */
	final synchronized void setScores(ArrayList scores) {
		this.scores.clear();
		this.scores.addAll(scores);
	}
	
	final synchronized void setNames(ArrayList names) {
		this.names.clear();
		this.names.addAll(names);
	}

	final synchronized void setRanks(ArrayList ranks) {
		this.ranks.clear();
		this.ranks.addAll(ranks);
	}
	
	/**
	 * Appends the signature to the URL text, hashes the result with MD5 and returns only the
	 * &checksum parameter. The signature itself is never sent; it only changes the hash.
	 */
	static String computeChecksum(String url) {
		url = url + HighscoreHasher.computeSignature("");
		String checksumMD5 = "";
		
		byte[] bytes = null;
		try {
			bytes = url.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("GameStudio", "UTF-8 encoding not supported on this platform", e);
			
			return "&error=UTF8_Not_Available";
				 }
		
		byte[] md5sum = null;
		try {
			MessageDigest md =
				 MessageDigest.getInstance("MD5");

			md.reset();
			md.update(bytes);
						
			md5sum = md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} finally {
				checksumMD5 = toHex(md5sum);
			}
		
		// An MD5 digest is 16 bytes, which is 32 hex digits.
		if(checksumMD5.length() != 32) {
			throw new RuntimeException("computation, l=" + checksumMD5.length());
		}

		return "&checksum=" + checksumMD5;
	}
	
	/**
	 * Same two-digits-per-byte lowercase encoding as HighscoreHasher.toHex, including null for a
	 * null or empty array.
	 */
	private static String toHex(final byte[] bytes) {
		if(bytes == null || bytes.length <= 0) {
			return null;
		}
		String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
		StringBuffer buf = new StringBuffer(bytes.length * 2);
		byte nibble;

		for(int i = 0; i < bytes.length; ++i) {
			nibble = (byte)((bytes[i] & 0xF0) >>> 4);
			nibble &= 0xF;
			buf.append(hexDigits[nibble]);
			nibble = (byte)(bytes[i] & 0xF);
			nibble &= 0xF;
			buf.append(hexDigits[nibble]);
		}
		return new String(buf);
	}
	
	public final synchronized void cancel() {
		this.cancelled = true;
	}
	
	public final synchronized boolean isCancelled() {
		return cancelled;
	}

	public final synchronized boolean isDone() {
		return done;
	}
	
	private synchronized void markDone() {
		this.done = true;
	}
}
