package app.game;

/**
 * Licence policy: records each server response and decides whether access is allowed.
 */
public interface ResultListener
{

	void processServerResponse(LicenseResponse response, HighscoreEntry entry);

	public boolean allowAccess(boolean canceled);

}
