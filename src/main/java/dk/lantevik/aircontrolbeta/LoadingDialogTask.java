package dk.lantevik.aircontrolbeta;

/**
 * Ends the splash screen once its time is up.
 */
final class LoadingDialogTask implements Runnable {
	private final LoadingActivity activity;

	LoadingDialogTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onLoadReady();
	}
}
