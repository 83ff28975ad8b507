/*
 * Drives LicenseRequest.onResponse with fixed response codes and records the callback through
 * Answer. It also steps a LicensePolicy through a licensed response followed by a retry.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;
import java.security.PublicKey;

/** The rules under the licence check: response-code mapping, verification, the retry policy. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {
	private static final String PACKAGE = "dk.lantevik.aircontrolbeta";

	/** Records what a request answers. */
	private static final class Answer implements LicenseCallback {
		/**
		 * An empty result means no callback was made.
		 */
		String result = "";

		public void onResult(boolean retry) {
			result = retry ? "retry" : "not licensed";
		}

		public void allow() {
			result = "allow";
		}

		public void deny(LicenseError reason) {
			result = reason.name();
		}
	}

	private static String answer(int code, String signedData, String signature, PublicKey key) {
		Answer answer = new Answer();
		// The 7, the package and "1" are the same fields that the signed data in
		// unverifiedResponseIsNotLicensed carries.
		new LicenseRequest(new LicensePolicy(), new LicenseStatus(), answer, 7, PACKAGE, "1")
				.onResponse(key, code, signedData, signature);
		return answer.result;
	}

	@Test
	public void responseCodesMapToResults() {
		assertEquals("retry", answer(0x101, null, null, null));
		assertEquals("retry", answer(4, null, null, null));
		assertEquals("retry", answer(5, null, null, null));
		assertEquals("NOT_MARKET_MANAGED", answer(3, null, null, null));
		assertEquals("INVALID_PACKAGE_NAME", answer(0x102, null, null, null));
		assertEquals("NON_MATCHING_UID", answer(0x103, null, null, null));
		// A code that is not listed falls through to not licensed, without a retry.
		assertEquals("not licensed", answer(99, null, null, null));
	}

	@Test
	public void unverifiedResponseIsNotLicensed() throws Exception {
		// A key of the test's own: the response was not signed with it.
		PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
		// The signed data matches the request's fields, but the signature was not made with this
		// key, so verification fails.
		assertEquals("not licensed", answer(0, "0|7|" + PACKAGE + "|1|user|1", "AAAA", key));
	}

	@Test
	public void retryEndsAccess() {
		LicensePolicy policy = new LicensePolicy();
		policy.processServerResponse(LicenseResponse.LICENSED, null);
		assertEquals(true, policy.allowAccess(false));
		policy.processServerResponse(LicenseResponse.RETRY, null);
		// A retry after a licensed response takes access away again.
		assertEquals(false, policy.allowAccess(false));
	}
}
