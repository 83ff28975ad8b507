/*
 * Runnable that first initializes app services with the application context, then asks the loading
 * activity to load the game, so loading starts only after initialization.
 */
package dk.lantevik.aircontrolbeta;

/**
 * Runs on the splash screen: initialises the app, then lets the splash load the game.
 */
final class LoadingTask implements Runnable {
	private final LoadingActivity activity;

	LoadingTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppInitializer.initialize(activity.getApplicationContext(), activity);
		activity.loadGame();
	}
}
