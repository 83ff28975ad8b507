/*
 * Turns a text into a hex signature that depends on the static key, which must be set first
 * (KeyInitializer.initKey sets it). computeSignature hashes a transformed copy of the input with
 * SHA and checks that the hex form is 40 characters. It then mixes that hex with the key through
 * xorStrings and hex-encodes the UTF-8 bytes of the mix.
 */
package dk.lantevik.highscore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HighscoreHasher {
	/**
	 * Written by KeyInitializer and read on request threads; volatile so a key set on one thread
	 * is seen by the others.
	 */
	public static volatile String key;
	
	// XORs the value with a fixed string, takes its SHA hex digest, XORs that with the key and hex-encodes the result.
	public static String computeSignature(String s) {
		if(key == null) {
			throw new IllegalStateException("Not initialized");
		}
		
		byte[] bytes = null;
		
		try {
			String keyXorValue = xorStrings("", s);
			bytes = keyXorValue.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("No UTF8 available");
		}
		
		byte[] sha1 = null;

		try {
			 MessageDigest md =
				 MessageDigest.getInstance("SHA");

			md.reset();
			md.update(bytes);
						
			sha1 = md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No SHA algorithm");
		}
		
		String resultAsHex = toHex(sha1);
		
		// A SHA-1 digest is 20 bytes, which is 40 hex digits; any other length stops the
		// computation.
		if(resultAsHex.length() != 40) {
			throw new RuntimeException("bad computation!!" + resultAsHex.length());
		}
		
		resultAsHex = xorStrings(resultAsHex, key);
		
		try {
			bytes = resultAsHex.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("No UTF8 available");
		}

		// The mixed string is hex-encoded again, two digits per UTF-8 byte, so the result is plain
		// hex that is safe to place in a URL.
		resultAsHex = toHex(bytes);

		return resultAsHex;
	}
	
	/**
	 * XORs the two strings char by char up to the shorter length, then appends the rest of the
	 * longer one unchanged. For example, lengths 40 and 32 give 32 mixed chars followed by the
	 * last 8 chars of the first string.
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
	 * Writes each byte as two lowercase hex digits, high nibble first. The 0xF masks remove sign
	 * extension, so byte -1 (0xFF) gives "ff". Returns null for a null or empty array.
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
