/*
 * Runnable that makes the parent task's game hide the menu switcher.
 */
package app.game;

final class ResumeCallback implements Runnable {

    private HideMenuTask parent;

    ResumeCallback(HideMenuTask parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.game.hideMenuSwitcher();
    }
}
