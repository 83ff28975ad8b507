package app.game;

import android.view.MotionEvent;

/**
 * Buffers touch events and hands them to a dispatcher.
 */
public final class TouchInput implements TouchListener {
	/**
	 * Must not exceed the 1000-slot length of the buffers below.
	 */
	private int capacity = 1000;
	// Pointer positions
	private final int pointerX[];
	private final int pointerY[];
	// Pointer actions
	private final int pointerAction[];
	// Pointer IDs
	private final int pointerId[];
	// Set when the gesture ended or was cancelled.
	private boolean resetPending;
	// Number of events currently in the buffer
	private int eventCount;

	/**
	 * Cache used to store events for dispatch.
	 */
	private final int copiedX[];
	private final int copiedY[];
	private final int copiedAction[];
	private final int copiedId[];

	public TouchInput() {
		this.pointerX = new int[1000];
		this.pointerY = new int[1000];
		this.pointerAction = new int[1000];
		this.pointerId = new int[1000];
		this.copiedX = new int[1000];
		this.copiedY = new int[1000];
		this.copiedAction = new int[1000];
		this.copiedId = new int[1000];
	}

	@Override
	public final synchronized boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Up or cancel makes the next drain flush the dispatcher.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			resetPending = true;
		}
		// Below API 8 the count stays 0, so the check below counts only buffered events.
		int pointerCount = 0;
		if (DeviceInfo.hasApi8) {
			pointerCount = MotionEventUtil.getPointerCount(event);
		}
		// An event that does not fit is dropped whole, but the reset flag above is still set.
		if (eventCount + pointerCount < capacity) {
			if (DeviceInfo.hasApi8) {
				int eventAction = MotionEventUtil.getActionMasked(event);
				// Treat secondary pointers going down or up like the primary one
				if (eventAction == MotionEvent.ACTION_POINTER_DOWN) {
					eventAction = MotionEvent.ACTION_DOWN;
				}
				if (eventAction == MotionEvent.ACTION_POINTER_UP) {
					eventAction = MotionEvent.ACTION_UP;
				}
				// Down and up record only the changed pointer; other actions record every pointer.
				if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_UP) {
					int index = MotionEventUtil.getActionIndex(event);
					record(MotionEventUtil.getX(event, index), MotionEventUtil.getY(event, index), eventAction, MotionEventUtil.getPointerId(event, index));
				} else {
					// Store all positions
					for (int index = 0; index < pointerCount; index++) {
						record(MotionEventUtil.getX(event, index), MotionEventUtil.getY(event, index), eventAction, MotionEventUtil.getPointerId(event,
								index));
					}
				}
			} else {
				// Raw action, with pointer id 0.
				record(event.getX(), event.getY(), event.getAction(), 0);
			}
		}
		return true;
	}

	private void record(float x, float y, int eventAction, int pointerId) {
		pointerAction[eventCount] = eventAction;
		// Coordinates are truncated to whole pixels.
		pointerX[eventCount] = (int) x;
		pointerY[eventCount] = (int) y;
		this.pointerId[eventCount] = pointerId;
		eventCount++;
	}

	/**
	 * Drops buffered events and forces a flush on the next drain.
	 */
	public final synchronized void reset() {
		eventCount = 0;
		resetPending = true;
	}

	/**
	 * Drains the buffer to the dispatcher. The copy arrays are fields, so only one thread may
	 * drain at a time.
	 */
	@Override
	public final void dispatchTo(TouchDispatcher dispatcher) {
		/*
		 * Copy the buffered events under the lock, then dispatch them outside of it.
		 */
		int count;
		int[] actionCache = copiedAction;
		int[] xCache = copiedX;
		int[] yCache = copiedY;
		int[] idCache = copiedId;
		boolean reset;
		synchronized (this) {
			count = eventCount;
			int[] actions = pointerAction;
			int[] xs = pointerX;
			int[] ys = pointerY;
			int[] ids = pointerId;
			for (int i = 0; i < count; i++) {
				actionCache[i] = actions[i];
				xCache[i] = xs[i];
				yCache[i] = ys[i];
				idCache[i] = ids[i];
			}
			eventCount = 0;

			reset = resetPending;
			resetPending = false;
		}
		for (int i = 0; i < count; i++) {
			int eventId = idCache[i];
			PointerHandler handler = dispatcher.acquire(eventId);
			// A handler returning false is removed for that pointer id; ids without a handler
			// are skipped.
			if (handler != null && !handler.handleEvent(xCache[i], yCache[i], actionCache[i])) {
				dispatcher.release(eventId);
			}
		}
		// The flush runs after delivery, so the final up still reaches its handler.
		if (reset) {
			dispatcher.releaseAll();
		}
	}
}
