package app.game;

/**
 * Callback with two onResult overloads, one taking a cancel flag.
 */
public interface ResultListener
{

	void onResult(LicenseResponse response, HighscoreEntry entry);

	public boolean onResult(boolean canceled);

}
