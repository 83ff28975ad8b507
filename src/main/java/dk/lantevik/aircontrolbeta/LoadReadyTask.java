/*
 * Runnable that simply forwards to the loading activity's onLoadReady when it runs.
 */
package dk.lantevik.aircontrolbeta;

/**
 * Ends the splash screen once its time is up.
 */
final class LoadReadyTask implements Runnable {
	private final LoadingActivity activity;

	LoadReadyTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onLoadReady();
	}
}
