package app.game;

final class StartGameTask implements Runnable {

    private MainMenuController game;

    StartGameTask(MainMenuController game) {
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
