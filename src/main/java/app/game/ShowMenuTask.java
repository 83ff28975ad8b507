/*
 * Runnable that, when run, refreshes the menu controller's default state, marks its ad window open
 * and hides its ad.
 */
package app.game;

final class ShowMenuTask implements Runnable {

    private MainMenuController game;

    ShowMenuTask(MainMenuController game) {
        this.game = game;
    }

    /**
     * Resets the default state, sets adWindowOpen and hides the ad.
     */
    public final void run() {
        game.defaultState.refresh();
        game.adWindowOpen = true;
        game.adController.hide();
    }
}
