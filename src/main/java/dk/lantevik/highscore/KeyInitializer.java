/*
 * Sets HighscoreHasher.key, which computeSignature requires, so initKey must run before the first
 * request is signed. It hashes a fixed UTF-8 string with MD5, hex-encodes the 16-byte digest to 32
 * characters, and stores it after a pass through xorStrings.
 */
package dk.lantevik.highscore;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyInitializer {	
	// Derives the signing key from a digest of a fixed string.
	public static void initKey() {
		byte[] bytes = null;
		try {
			byte[] stringBytes = ("").getBytes("UTF-8");
			bytes = stringBytes;
		} catch (UnsupportedEncodingException e) {
			Log.e("GameStudio", "UTF-8 encoding not supported on this platform", e);
			throw new IllegalStateException("&error=UTF8_Not_Available");
		}
		
		byte[] sha1 = null;

		// The digest used here is MD5, even though the variable is named sha1.
		try {
			MessageDigest md =
				 MessageDigest.getInstance("MD5");

			md.reset();
			md.update(bytes);
						
			sha1 = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		String resultAsHex = toHex(sha1);
		// Checks for the 32 hex digits of an MD5 digest before anything is stored in the key.
		if(resultAsHex.length() != 32) {
			throw new RuntimeException("computation!!" + resultAsHex.length());
		}
		// Assigning the volatile field publishes the key to the threads that later sign requests.
		HighscoreHasher.key = xorStrings(resultAsHex, "");	
	}
	
	/**
	 * Same merge as in HighscoreHasher: chars are XORed up to the shorter length, then the rest of
	 * the longer string is appended.
	 */
	private static String xorStrings(String s1, String s2) {
		StringBuilder sb = new StringBuilder();
		
		final int minLength = Math.min(s1.length(), s2.length());
		
		for(int i = 0; i < minLength; i++) {
			sb.append((char)(s1.charAt(i) ^ s2.charAt(i)));
		}
		
		for(int i = minLength; i < s1.length(); i++) {
			sb.append(s1.charAt(i));
		}
		
		for(int i = minLength; i < s2.length(); i++) {
			sb.append(s2.charAt(i));
		}
		
		return sb.toString();
	}
	
	/**
	 * Two lowercase hex digits per byte, high nibble first; masking with 0xF removes the sign of
	 * negative bytes.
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
}
