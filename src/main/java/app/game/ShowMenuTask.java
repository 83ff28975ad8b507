package app.game;

final class ShowMenuTask implements Runnable {

    private MainMenuController game;

    ShowMenuTask(MainMenuController game) {
        this.game = game;
    }

    /**
     * Resets the default state, sets returnToMenu and hides the ad.
     */
    public final void run() {
        game.defaultState.refresh();
        game.returnToMenu = true;
        game.adController.hide();
    }
}
