/*
 * Receives touch events; EVENT_NAMES holds names for MotionEvent action codes 0 to 4.
 */
package app.game;

import android.view.MotionEvent;

public interface TouchListener {

    void dispatchTo(TouchDispatcher dispatcher);

    boolean onTouchEvent(MotionEvent event);

    String[] EVENT_NAMES = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE"};
}
