package app.game;

/**
 * This class contains debugging and development flags for the program.
 */
public final class Flags {
	private static boolean devBuild = GameResources.isDevBuild;

	public static boolean debugEnabled = false;

	public static final boolean release;

	static {
		// Assigned in a static block and always false.
		release = false;
	}
}
