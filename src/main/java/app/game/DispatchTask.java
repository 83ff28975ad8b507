/*
 * Runnable that delivers a stored response code, signed data and signature, along with the owner's
 * public key, to the callback's listener. It acts only while that listener is still among the
 * owner's running requests, cancels the callback's timeout first and finishes the request
 * afterwards.
 */
package app.game;

final class DispatchTask implements Runnable {
	private LicenseCheckCallback callback;
	private final int responseCode;
	private final String signedData;
	private final String signature;

	DispatchTask(LicenseCheckCallback callback, int responseCode, String signedData, String signature) {
		this.callback = callback;
		this.responseCode = responseCode;
		this.signedData = signedData;
		this.signature = signature;
	}

	@Override
	public final void run() {
		if (callback.owner.runningRequests.contains(callback.listener)) {
			LicenseCheckCallback.cancelTimeout(callback);
			callback.listener.onResponse(callback.owner.publicKey, responseCode, signedData, signature);
			LicenseChecker.finishRequest(callback.owner, callback.listener);
		}
	}
}
