package app.game;

final class ScreenRefreshTask implements Runnable {

    private UiPoster owner;

    ScreenRefreshTask(UiPoster owner) {
        this.owner = owner;
    }

    /**
     * Skipped once the activity is finishing.
     */
    public final void run() {
        if (!this.owner.activity.isFinishing()) {
            this.owner.hostView.showPauseMenu();
        }
    }
}
