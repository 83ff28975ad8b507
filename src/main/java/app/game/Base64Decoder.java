/*
 * Wraps the platform Base64 decoder so that a malformed string surfaces as the checked
 * ResourceException, carrying the original message.
 */
package app.game;

import android.util.Base64;

/**
 * Decodes the Base64 text of the licence key and signatures.
 */
final class Base64Decoder {
	private Base64Decoder() {
	}

	static byte[] decode(String text) throws ResourceException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new ResourceException(e.getMessage());
		}
	}
}
