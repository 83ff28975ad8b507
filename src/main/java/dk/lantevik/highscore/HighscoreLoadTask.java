/*
 * Background task that fetches a map's highscore list through HighscoreManager and, unless
 * cancellation was requested, hands the resulting HighscoreRequest to the controller's
 * onDataLoaded on the UI thread.
 */
package dk.lantevik.highscore;

final class HighscoreLoadTask extends CancellableTask {
	private HighscoreController callback;
	
	HighscoreLoadTask(HighscoreController callback) {
		this.callback = callback;	
	}

	@Override
	protected final void deliverResult(Object result) {
		HighscoreRequest request = (HighscoreRequest)result;
		callback.onDataLoaded(request);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast needs the varargs array to really be an Integer[], as an execute(Integer...)
		// call creates; the first element is the map id.
		Integer[] args = (Integer[])params;
		int mapId = args[0];
		return HighscoreManager.getInstance().fetchList(mapId);
	}
}
