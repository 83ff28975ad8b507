/*
 * Runnable bound to one MainMenuController, so the menu's ad state changes when the task runs
 * rather than when it is created.
 */
package app.game;

final class HideMenuTask implements Runnable {

    final MainMenuController game;

    HideMenuTask(MainMenuController game) {
        this.game = game;
    }

    /**
     * Clears adWindowOpen, then shows the ad with ResumeCallback.
     */
    public final void run() {
        game.adWindowOpen = false;
        game.adController.show(new ResumeCallback(this));
    }
}
