/*
 * Static pass-throughs to MotionEvent's multi-touch accessors (pointer count, action index, masked
 * action, per-index coordinates and pointer ids), each returning the event's own value unchanged.
 * TouchInput calls them only when DeviceInfo.hasApi8 is set.
 */
package app.game;

import android.view.MotionEvent;

public final class MotionEventUtil {
	public static int getPointerCount(MotionEvent motionevent) {
		return motionevent.getPointerCount();
	}

	public static int getActionIndex(MotionEvent motionevent) {
		return motionevent.getActionIndex();
	}

	public static float getX(MotionEvent motionevent, int i) {
		return motionevent.getX(i);
	}

	public static float getY(MotionEvent motionevent, int i) {
		return motionevent.getY(i);
	}

	public static int getPointerId(MotionEvent motionevent, int i) {
		return motionevent.getPointerId(i);
	}

	public static int getActionMasked(MotionEvent motionevent) {
		return motionevent.getActionMasked();
	}
}
