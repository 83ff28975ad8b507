/*
 * Wraps AsyncTask so a caller can ask for cancellation. Once that flag is set, onPostExecute drops
 * the background result instead of passing it to deliverResult.
 */
package dk.lantevik.highscore;

import android.os.AsyncTask;

public abstract class CancellableTask extends AsyncTask {
	/**
	 * Volatile because requestCancel can be called from any thread, while onPostExecute reads the
	 * flag on the UI thread.
	 */
	private volatile boolean cancelRequested;
	
	public final void requestCancel() {
		cancelRequested = true;
	}
	
	public final boolean isCancelRequested() {
		return cancelRequested;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		if(!cancelRequested) {
			deliverResult(result);
		}
	}
	
	protected abstract void deliverResult(Object result);
}
