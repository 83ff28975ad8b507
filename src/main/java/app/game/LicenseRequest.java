/*
 * Handles the answer to one licence check. onResponse verifies signed answers with SHA1withRSA,
 * parses the signed text into a HighscoreEntry and matches it against this request's nonce,
 * package and version. It then maps the response code either to the policy path in handleResponse
 * or to a direct deny. The policy is updated and asked first; the callback then gets allow, or
 * onResult with whether a retry is worthwhile.
 */
package app.game;

import android.text.TextUtils;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * One licence check: checks the signed answer of the licensing service (signature, response code,
 * nonce, package, version, user) and hands the mapped result to the policy and the callback.
 */
final class LicenseRequest {
	/**
	 * Raw response codes compared in onResponse; only the first three are expected to carry signed
	 * data.
	 */
	private static final int LICENSED = 0x0;
	private static final int NOT_LICENSED = 0x1;
	private static final int LICENSED_OLD_KEY = 0x2;
	private static final int ERROR_NOT_MARKET_MANAGED = 0x3;
	private static final int ERROR_SERVER_FAILURE = 0x4;
	private static final int ERROR_OVER_QUOTA = 0x5;
	private static final int ERROR_CONTACTING_SERVER = 0x101;
	private static final int ERROR_INVALID_PACKAGE_NAME = 0x102;
	private static final int ERROR_NON_MATCHING_UID = 0x103;

	private final ResultListener policy;
	/**
	 * Consulted only for LICENSED and LICENSED_OLD_KEY answers; its result, not the raw code, goes
	 * to the policy.
	 */
	private final DataSource deviceLimiter;
	private final LicenseCallback callback;
	/**
	 * Must equal the nonce inside the signed data, so an answer that belongs to a different
	 * request is rejected.
	 */
	private final int nonce;
	private final String packageName;
	private final String versionCode;

	LicenseRequest(ResultListener policy, DataSource deviceLimiter, LicenseCallback callback,
			int nonce, String packageName, String versionCode) {
		this.policy = policy;
		this.deviceLimiter = deviceLimiter;
		this.callback = callback;
		this.nonce = nonce;
		this.packageName = packageName;
		this.versionCode = versionCode;
	}

	LicenseCallback getCallback() {
		return callback;
	}

	int getNonce() {
		return nonce;
	}

	String getPackageName() {
		return packageName;
	}

	/**
	 * Answers with a signed response are verified with the public key first; any mismatch counts as
	 * not licensed.
	 */
	void onResponse(PublicKey publicKey, int responseCode, String signedData, String signature) {
		HighscoreEntry data = null;
		// Only these three codes are verified and parsed; all other codes skip this block, and
		// data stays null.
		if (responseCode == LICENSED || responseCode == NOT_LICENSED || responseCode == LICENSED_OLD_KEY) {
			try {
				Signature sig = Signature.getInstance("SHA1withRSA");
				sig.initVerify(publicKey);
				sig.update(signedData.getBytes());
				if (!sig.verify(Base64Decoder.decode(signature))) {
					Log.e("LicenseRequest", "Signature verification failed.");
					handleInvalidResponse();
					return;
				}
			} catch (NoSuchAlgorithmException e) {
				// A missing SHA1withRSA algorithm is rethrown unchecked instead of becoming a
				// licence result.
				throw new RuntimeException(e);
			} catch (InvalidKeyException e) {
				// An unusable key denies outright; the policy is not consulted.
				callback.deny(LicenseError.INVALID_PUBLIC_KEY);
				return;
			} catch (SignatureException e) {
				handleInvalidResponse();
				return;
			} catch (ResourceException e) {
				// A ResourceException from the decode or verify steps is handled the same as a
				// failed signature.
				handleInvalidResponse();
				return;
			}
			// parse stores the code in score, the nonce in level, the package in playerName, the
			// version in location and the user in note. Each is compared with this request, and
			// the user must be non-empty; a parse failure also counts as invalid.
			data = parse(signedData);
			if (data == null || data.score != responseCode || data.level != nonce
					|| !packageName.equals(data.playerName) || !versionCode.equals(data.location)
					|| TextUtils.isEmpty(data.note)) {
				handleInvalidResponse();
				return;
			}
		}
		// For error codes, data is still null here, and that null is what the policy receives.
		switch (responseCode) {
			case LICENSED:
			case LICENSED_OLD_KEY:
				// The device limiter may turn a licensed answer into another response before the
				// policy sees it.
				handleResponse(deviceLimiter.getData(), data);
				break;
			case NOT_LICENSED:
				handleResponse(LicenseResponse.NOT_LICENSED, data);
				break;
			case ERROR_CONTACTING_SERVER:
			case ERROR_SERVER_FAILURE:
			case ERROR_OVER_QUOTA:
				// Transient failures map to RETRY; with LicensePolicy, allowAccess is then false,
				// so the callback gets onResult(true).
				handleResponse(LicenseResponse.RETRY, data);
				break;
			case ERROR_INVALID_PACKAGE_NAME:
				callback.deny(LicenseError.INVALID_PACKAGE_NAME);
				break;
			case ERROR_NON_MATCHING_UID:
				callback.deny(LicenseError.NON_MATCHING_UID);
				break;
			case ERROR_NOT_MARKET_MANAGED:
				callback.deny(LicenseError.NOT_MARKET_MANAGED);
				break;
			// Unknown codes are treated like a failed verification, giving onResult(false).
			default:
				handleInvalidResponse();
		}
	}

	/**
	 * The policy is updated before it is asked, so allowAccess sees this response; the callback
	 * gets exactly one of allow or onResult.
	 */
	private void handleResponse(LicenseResponse response, HighscoreEntry data) {
		policy.processServerResponse(response, data);
		if (policy.allowAccess(false)) {
			callback.allow();
		} else {
			callback.onResult(response == LicenseResponse.RETRY);
		}
	}

	/**
	 * Invalid answers bypass the policy entirely, so its stored response stays unchanged.
	 */
	private void handleInvalidResponse() {
		callback.onResult(false);
	}

	/**
	 * Reads "code|nonce|package|version|user|timestamp", optionally followed by ":" and extras.
	 * Returns null if the text does not have that form.
	 */
	private static HighscoreEntry parse(String signedData) {
		// Only the text before the first colon is split; everything after it is kept whole in
		// device.
		int colon = signedData.indexOf(':');
		String[] fields = TextUtils.split(colon == -1 ? signedData : signedData.substring(0, colon), "\\|");
		// For example, "0|42|pkg|7|user|1000" gives six fields; with only five, the answer is
		// rejected as null. Fields beyond the sixth are ignored.
		if (fields.length < 6) {
			return null;
		}
		HighscoreEntry data = new HighscoreEntry();
		// A non-numeric code, nonce or timestamp makes the whole answer invalid.
		try {
			data.score = Integer.parseInt(fields[0]);
			data.level = Integer.parseInt(fields[1]);
			data.timestamp = Long.parseLong(fields[5]);
		} catch (NumberFormatException e) {
			return null;
		}
		data.playerName = fields[2];
		data.location = fields[3];
		data.note = fields[4];
		// An empty string rather than null when there is no colon.
		data.device = colon == -1 ? "" : signedData.substring(colon + 1);
		return data;
	}
}
