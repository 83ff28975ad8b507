package app.game;

import android.view.MotionEvent;

public final class PassThroughInput implements TouchListener {

    public static final PassThroughInput INSTANCE = new PassThroughInput();

    private PassThroughInput() {

    }

    /**
     * Reports every event as handled and ignores the dispatcher. Use the shared INSTANCE.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        return true;
    }

    @Override
    public final void dispatchTo(final TouchDispatcher dispatcher) {
    }

}
