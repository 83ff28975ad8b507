/*
 * Posts pause-menu and score-recording tasks from the game to the thread that created it, carrying
 * the menu controller and activity those tasks need.
 */
package app.game;

import android.app.Activity;
import android.os.Handler;

public final class UiPoster {
    final MainMenuController menu;
    final Activity activity;
    private final Handler handler;

    public UiPoster(MainMenuController menu, Activity activity) {
        // Binds to the constructing thread's looper; Handler() throws on a thread without one.
        handler = new Handler();
        this.activity = activity;
        if (menu == null) {
            throw new IllegalArgumentException("acview null");
        } else if (activity == null) {
            throw new IllegalArgumentException("act null");
        } else {
            this.menu = menu;
        }
    }

    public final void showPauseMenu() {
        handler.post(new PauseMenuTask(this));
    }

    public final void submitResult(ValueCounter score, int maxInAir, long flightTime, String mapName, String updateRate) {
        // Posts a new counter built from score rather than score itself.
        ValueCounter copy = new ValueCounter(score);
        handler.post(new RecordScoreTask(this, copy, maxInAir, flightTime, mapName, updateRate));
    }
}
