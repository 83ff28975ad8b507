/*
 * Produces a salted hex code for a string. The input is hashed with SHA-1 and rendered as 40 hex
 * digits, that text is XOR-combined character by character with the static salt, and the UTF-8
 * bytes of the result are hex encoded again. The salt must be assigned before hash is called, or
 * it throws IllegalStateException.
 */
package dk.lantevik.highscore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hasher {
  public static volatile String salt;

  /**
   * Computes and returns hash of the given string combined with the salt.
   */
  public static String hash(final String arg) {
    if (Hasher.salt == null) {
      throw new IllegalStateException("Not initialized");
    }

    // XOR with an empty string returns arg unchanged, because every character falls through to the
    // tail-copy loop.
    final String arg2 = Hasher.xor("", arg);
    byte[] data;
    try {
      data = arg2.getBytes("UTF-8");
    }
    catch (final UnsupportedEncodingException ex) {
      throw new RuntimeException("No UTF8 available");
    }

    byte[] challenge;
    try {
      // "SHA" is the standard Java name for SHA-1, which yields a 20-byte digest.
      final MessageDigest md = MessageDigest.getInstance("SHA");
      md.reset();
      md.update(data);
      challenge = md.digest();
    }
    catch (final NoSuchAlgorithmException ex) {
      throw new RuntimeException("No SHA algorithm");
    }

    final String code = Hasher.toHex(challenge);

    // 20 digest bytes give exactly 40 hex digits, so any other length means the digest was not as
    // expected.
    if (code.length() != 40) {
      throw new RuntimeException("bad computation!!" + code.length());
    }

    // The result is as long as the longer of code and salt; XORed characters can fall outside
    // ASCII, so their UTF-8 encoding may take several bytes each.
    final String securityCode = Hasher.xor(code, Hasher.salt);
    try {
      data = securityCode.getBytes("UTF-8");
    }
    catch (final UnsupportedEncodingException ex) {
      throw new RuntimeException("No UTF8 available");
    }

    return Hasher.toHex(data);
  }

  /**
   * Combines two strings position by position and appends the leftover tail of the longer one;
   * e.g. "ab" with "c" gives ('a' ^ 'c') followed by 'b'.
   */
  private static String xor(final String code, final String salt) {
    final StringBuilder sb = new StringBuilder();
    int x = 0;
    final int len = Math.min(code.length(), salt.length());
    // XOR the commonly accessible string positions
    for (; x < len; x++) {
      sb.append((char) (code.charAt(x) ^ salt.charAt(x)));
    }
    // Append the remaining characters of the longer string
    final int max1 = code.length();
    for (int i = x; i < max1; i++) {
      sb.append(code.charAt(i));
    }
    final int max2 = salt.length();
    for (int i = x; i < max2; i++) {
      sb.append(salt.charAt(i));
    }
    return sb.toString();
  }

  /**
   * Converts a byte array to a hex string.
   * 
   * @param source The byte array to convert.
   * @return The converted string, or null for a null or empty array
   */
  private static String toHex(final byte[] source) {
    if (source == null || source.length <= 0) {
      return null;
    }
    final String[] hexTab = {
        "0",
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "a",
        "b",
        "c",
        "d",
        "e",
        "f"
    };
    final StringBuffer res = new StringBuffer(source.length * 2);
    for (int x = 0; x < source.length; x++) {
      // Masking with 0xf0 before the shift keeps the high nibble in 0..15 for negative bytes; e.g.
      // byte -1 (0xff) yields nibbles 15 and 15, written as "ff".
      final byte nibble1 = (byte) ((source[x] & 0xf0) >>> 4);
      final byte nibble2 = (byte) (source[x] & 0x0f);
      res.append(hexTab[nibble1 & 0xf]);
      res.append(hexTab[nibble2]);
    }

    return new String(res);
  }
}
