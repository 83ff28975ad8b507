package app.game;

import android.app.Activity;
import android.os.Handler;

/**
 * The Handler is bound to the looper of the thread that constructs this object. That thread must
 * have a Looper.
 */
public final class UiPoster {
    final MainMenuController hostView;
    final Activity activity;
    private final Handler handler;

    public UiPoster(MainMenuController hostView, Activity activity) {
        handler = new Handler();
        this.activity = activity;
        if (hostView == null) {
            throw new IllegalArgumentException("acview null");
        } else if (activity == null) {
            throw new IllegalArgumentException("act null");
        } else {
            this.hostView = hostView;
        }
    }

    public final void showPauseMenu() {
        handler.post(new PauseMenuTask(this));
    }

    public final void submitResult(ValueCounter data, int size, long volume, String action, String entity) {
        // The data is copied before posting, so later changes by the caller do not reach the
        // queued task.
        ValueCounter copy = new ValueCounter(data);
        handler.post(new RecordScoreTask(this, copy, size, volume, action, entity));
    }
}
