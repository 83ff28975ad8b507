/*
 * Keeps only the last mapped response; the entry data and the canceled flag are ignored.
 */
package app.game;

/**
 * Allows access only while the last answer of the licensing service was LICENSED; a RETRY or
 * NOT_LICENSED answer ends it. Nothing is kept across starts.
 */
public final class LicensePolicy implements ResultListener {
	/**
	 * Starts as RETRY, so access is refused until a LICENSED answer arrives.
	 */
	private LicenseResponse lastResponse = LicenseResponse.RETRY;

	@Override
	public void processServerResponse(LicenseResponse response, HighscoreEntry entry) {
		lastResponse = response;
	}

	@Override
	public boolean allowAccess(boolean canceled) {
		return lastResponse == LicenseResponse.LICENSED;
	}
}
