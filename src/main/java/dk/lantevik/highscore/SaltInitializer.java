/*
 * Derives Hasher.salt in three steps: the data bytes are digested with MD5, the digest is written
 * as lowercase hex, and that hex string is combined with a second string by xor. Hasher.salt is
 * assigned only when every step completes.
 */
package dk.lantevik.highscore;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SaltInitializer {

  public static void init() {
    byte[] data;
    byte[] secretBytes;

    try {
      data = "".getBytes("UTF-8");
      secretBytes = null;
    }
    catch (final UnsupportedEncodingException ex) {
      Log.e("FourPixels","UTF-8 encoding not supported on this platform",ex);
      throw new IllegalStateException("&error=UTF8_Not_Available");
    }

    try {
      final MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      md.update(data);
      secretBytes = md.digest();
    }
    catch (final NoSuchAlgorithmException ex) {
      ex.printStackTrace();
    }

    final String secretCode = SaltInitializer.toHex(secretBytes);
    // An MD5 digest is 16 bytes, so well-formed hex is exactly 32 characters; any other length
    // stops init with an exception.
    if (secretCode.length() != 32) {
      throw new RuntimeException("computation!!" + secretCode.length());
    }
    Hasher.salt = SaltInitializer.xor(secretCode, "");
  }

  /**
   * Xors characters pairwise over the shorter length, then appends the rest of whichever string is
   * longer. A 4-character code with a 2-character salt gives two xored characters followed by the
   * code's last two.
   */
  private static String xor(final String code, final String salt) {
    final StringBuilder sb = new StringBuilder();
    int x = 0;
    final int len = Math.min(code.length(), salt.length());
    for (; x < len; x++) {
      sb.append((char) (code.charAt(x) ^ salt.charAt(x)));
    }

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
      // Masking with 0xf0 before the unsigned shift keeps a negative byte from sign-extending:
      // byte 0xa7 gives nibbles 10 and 7, written "a7".
      final byte nibble1 = (byte) ((source[x] & 0xf0) >>> 4);
      final byte nibble2 = (byte) (source[x] & 0x0f);
      res.append(hexTab[nibble1 & 0xf]);
      res.append(hexTab[nibble2]);
    }

    return new String(res);
  }
}
