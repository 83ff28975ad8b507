/*
 * Keeps a bounded list of points without allocating: the Vector2f objects are created once and
 * overwritten in place. Indices are taken modulo the capacity, so head can keep growing while
 * dropFirst advances it.
 */
package app.game;

/**
 * Fixed-size ring queue of pre-allocated points. Entries are reached relative to the oldest one
 * (getRelative) or by an absolute index that keeps counting while the head is dropped (getAt).
 */
public final class PointQueue {
	/**
	 * Slots are reused, so a Vector2f returned earlier changes when its slot is written again.
	 */
	private final Vector2f[] points;
	private int head;
	private int size;

	public PointQueue(int capacity) {
		points = new Vector2f[capacity];
		for (int i = 0; i < capacity; i++) {
			points[i] = new Vector2f();
		}
	}

	/**
	 * Copies the point into the next slot.
	 */
	public final void add(float x, float y) {
		// Callers must check remainingCapacity first: when the queue is full, the write lands on
		// the oldest entry's slot. For example, with capacity 4, head 6 and size 2, the write goes
		// to getAt(8), which is slot 0.
		getAt(head + size).setXY(x, y);
		size++;
	}

	public final int size() {
		return size;
	}

	public final boolean isEmpty() {
		return size == 0;
	}

	public final int remainingCapacity() {
		return points.length - size;
	}

	public final void clear() {
		// Also resets the absolute numbering, so indices taken from start() earlier no longer
		// match.
		head = 0;
		size = 0;
	}

	public final void dropFirst() {
		if (size > 0) {
			head++;
			size--;
		}
	}

	public final void dropLast() {
		if (size > 0) {
			size--;
		}
	}

	/**
	 * Slot of the given absolute index. A slot outside the held range keeps its last value.
	 */
	public final Vector2f getAt(int index) {
		// floorMod keeps negative indices in range: with capacity 4, index -1 maps to slot 3 and
		// index 9 maps to slot 1.
		return points[Math.floorMod(index, points.length)];
	}

	public final Vector2f getRelative(int i) {
		return getAt(head + i);
	}

	public final Vector2f peekFirst() {
		return getRelative(0);
	}

	public final Vector2f peekSecond() {
		return getRelative(1);
	}

	public final Vector2f peekLast() {
		// On an empty queue this returns the slot just before head, with stale content, instead of
		// failing.
		return getRelative(size - 1);
	}

	/** Absolute index of the oldest entry, the number of entries dropped from the front. */
	public final int start() {
		return head;
	}

	/** Absolute index after the newest entry. */
	public final int endIndex() {
		return head + size;
	}

	/** Absolute index of the newest entry. */
	public final int lastIndex() {
		return head + size - 1;
	}

	public final int absoluteIndex(int relative) {
		return head + relative;
	}
}
