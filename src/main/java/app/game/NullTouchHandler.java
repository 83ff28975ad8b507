package app.game;

import android.view.MotionEvent;

/**
 * Shared handler that never consumes a touch and ignores any dispatcher.
 */
public final class NullTouchHandler implements TouchListener {

	public final static NullTouchHandler instance = new NullTouchHandler();

	private NullTouchHandler() {
	}

	public final boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public final void dispatchTo(TouchDispatcher dispatcher) {
	}

}
