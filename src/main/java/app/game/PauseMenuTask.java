/*
 * Runnable that opens the pause menu through its UiPoster, reading the activity and the menu from
 * the poster only when it runs.
 */
package app.game;

final class PauseMenuTask implements Runnable {

    private UiPoster owner;

    PauseMenuTask(UiPoster owner) {
        this.owner = owner;
    }

    /**
     * Skipped once the activity is finishing.
     */
    public final void run() {
        if (!this.owner.activity.isFinishing()) {
            this.owner.menu.showPauseMenu();
        }
    }
}
