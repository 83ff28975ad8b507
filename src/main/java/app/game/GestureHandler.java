/*
 * Keeps one pointer's press state and last position, so subclasses get gesture callbacks instead
 * of raw actions. ACTION_DOWN starts a gesture, and ACTION_MOVE reports either a move or a hold.
 * ACTION_UP or ACTION_CANCEL ends the gesture through update(). update() may also be called from
 * outside to end a gesture early; the pressed flag makes sure onEnd runs at most once per press.
 */
package app.game;

import android.view.MotionEvent;

/**
 * Turns the touch events of one pointer into a gesture: a press, moves to new points, holds in
 * place, and its end.
 */
public abstract class GestureHandler implements PointerHandler {
    /**
     * Set on ACTION_DOWN and cleared by update(); moves that arrive while it is false are ignored.
     */
    private boolean pressed;
    /**
     * Position of the previous event, used to detect holds and as the point given to onEnd.
     */
    private int lastX;
    private int lastY;

    /**
     * Returns false once the gesture has ended, so the dispatcher frees this handler.
     */
    @Override
    public final boolean handleEvent(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                onPress(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pressed) {
                    break;
                }
                // A move that stays on the same pixel counts as holding still.
                if (x == lastX && y == lastY) {
                    onHold();
                } else {
                    onMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is stored first, so onEnd reports where the pointer lifted
                // rather than the last move.
                lastX = x;
                lastY = y;
                update();
                return false;
            default:
                break;
        }
        // Every event except up and cancel records its position, including moves ignored before a
        // press, so the next move compares against it.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Ends an open gesture at its last point.
     */
    @Override
    public final void update() {
        if (pressed) {
            pressed = false;
            onEnd(lastX, lastY);
        }
    }

    protected abstract void onPress(int x, int y);

    protected abstract void onMove(int x, int y);

    protected abstract void onHold();

    protected abstract void onEnd(int x, int y);
}
