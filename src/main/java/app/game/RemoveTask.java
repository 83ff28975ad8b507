/*
 * Runnable that hands the callback's listener to the owner's handleRetry and then finishes that
 * request.
 */
package app.game;

final class RemoveTask implements Runnable {
	private LicenseCheckCallback callback;

	RemoveTask(LicenseCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.owner.handleRetry(callback.listener);
		LicenseChecker.finishRequest(callback.owner, callback.listener);
	}
}
