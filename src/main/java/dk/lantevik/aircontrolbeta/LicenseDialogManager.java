/*
 * Wraps a LicenseChecker built in the constructor. startLicenseCheck hands this object to the
 * checker as its callback, or reports INVALID_PUBLIC_KEY straight to deny when no checker exists;
 * checkLicense shuts the checker down for good. Of the callbacks, only allow changes game state,
 * by running RuntimeState.setState(true, true) on the UI thread; onResult and deny only log.
 */
package dk.lantevik.aircontrolbeta;

import android.util.Log;

import app.game.LicenseCallback;
import app.game.LicenseChecker;
import app.game.LicenseError;
import app.game.LicensePolicy;
import app.game.MainMenuController;

import dk.lantevik.opengl.RuntimeState;

/**
 * Runs the licence check of the full version and turns its answer into game state: an allowed
 * check confirms the licence; a refusal leaves it unconfirmed, so MainMenuController counts the
 * game and shows the licence-invalid dialog after three of them.
 */
public final class LicenseDialogManager implements LicenseCallback {
	/**
	 * The maker's Base64 RSA public key of the licensing service is not part of these sources, so
	 * no checker can be built and every check ends denied with INVALID_PUBLIC_KEY.
	 */
	private static final String BASE64_PUBLIC_KEY = "";

	private final AirControlActivity activity;
	private LicenseChecker checker;

	public LicenseDialogManager(AirControlActivity activity, MainMenuController controller) {
		this.activity = activity;
		try {
			checker = new LicenseChecker(activity, new LicensePolicy(), BASE64_PUBLIC_KEY);
		} catch (IllegalArgumentException e) {
			Log.w("LicenseDialogManager", "Invalid licence public key", e);
		}
	}

	public final void startLicenseCheck() {
		if (checker != null) {
			checker.checkLicense(this);
		} else {
			// Runs synchronously on the caller's thread, not as a checker result.
			deny(LicenseError.INVALID_PUBLIC_KEY);
		}
	}

	/**
	 * Ends the checks: unbinds the licensing service and stops the checker's thread.
	 */
	public final void checkLicense() {
		if (checker != null) {
			checker.terminate();
			// From here on, startLicenseCheck takes the deny path.
			checker = null;
		}
	}

	@Override
	public void allow() {
		// runOnUiThread runs the task at once on the UI thread, or posts it there from any other
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				RuntimeState.setState(true, true);
			}
		});
	}

	@Override
	public void onResult(boolean retry) {
		Log.i("LicenseDialogManager", "Licence not confirmed, retry: " + retry);
	}

	@Override
	public void deny(LicenseError reason) {
		Log.i("LicenseDialogManager", "Licence check denied: " + reason);
	}
}
