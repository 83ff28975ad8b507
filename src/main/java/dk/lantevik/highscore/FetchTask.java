/*
 * Background task that polls every 100 ms until the controller's high score request reports done
 * or a cancel is requested, then passes that request to the controller's onDataLoaded. The request
 * is the controller's highscoreList field, read from the worker thread.
 */
package dk.lantevik.highscore;

final class FetchTask extends CancellableTask {
  private HighscoreController owner;

  FetchTask(final HighscoreController owner) {
    this.owner = owner;
  }

  @Override
  protected final void deliverResult(final Object result) {
    final HighscoreRequest hs = (HighscoreRequest) result;
    owner.onDataLoaded(hs);
  }

  @Override
  protected final Object doInBackground(final Object[] params) {
    return waitForData();
  }

  private HighscoreRequest waitForData() {
    while (true) {
      if ((owner.highscoreList.isDone()) || isCancelRequested()) {
        break;
      }
      try {
        Thread.sleep(100L);
      }
      catch (final InterruptedException ex) {
        // ignored, keep polling
      }
    }
    // After a cancel, the same request is returned even if it is not done yet.
    return owner.highscoreList;
  }
}
