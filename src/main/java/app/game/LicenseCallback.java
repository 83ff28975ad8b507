package app.game;

/**
 * Callback for the result of a license check.
 */
public interface LicenseCallback {
	/**
	 * Called when access was not granted.
	 */
	void onResult(boolean retry);

	/**
	 * Allow the user access.
	 */
	void allow();

	/**
	 * Don't allow the user access.
	 */
	void deny(final LicenseError reason);
}
