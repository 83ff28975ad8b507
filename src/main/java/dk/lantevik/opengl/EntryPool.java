/*
 * Keeps preallocated DrawableState entries in an array used as a stack. Acquire pops from the top
 * and release pushes back, so no entry is allocated after construction.
 */
package dk.lantevik.opengl;

/**
 * Fixed set of draw-queue entries. A released entry hands its drawable back to the drawable's
 * own pool.
 */
final class EntryPool {

	private final DrawableState[] free;
	private int count;

	EntryPool(SpriteBatch owner, int size) {
		this.free = new DrawableState[size];
		for (int i = 0; i < size; i++) {
			free[i] = new DrawableState(owner);
		}
		this.count = size;
	}

	/** Returns null when every entry is in use. */
	final DrawableState acquire() {
		// With count at 0 nothing is popped, and the caller has to handle the null.
		return count > 0 ? free[--count] : null;
	}

	final void release(DrawableState state) {
		Renderable drawable = state.drawable;
		// A drawable with no pool is left alone. A pooled drawable goes back to its pool before
		// the entry is updated and pushed.
		if (drawable != null && drawable.getPool() != null) {
			drawable.getPool().release(drawable);
		}
		state.update();
		free[count++] = state;
	}
}
