package app.game;

final class HideMenuTask implements Runnable {

    final MainMenuController game;

    HideMenuTask(MainMenuController game) {
        this.game = game;
    }

    /**
     * Clears returnToMenu, then shows the ad with ResumeCallback.
     */
    public final void run() {
        game.returnToMenu = false;
        game.adController.show(new ResumeCallback(this));
    }
}
