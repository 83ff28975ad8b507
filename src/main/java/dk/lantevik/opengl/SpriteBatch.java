/*
 * Singleton draw queue. Each draw takes a pooled entry holding the renderable, offset and depth
 * and adds it to an ObjectManager. getQueue returns the entries sorted for drawing, and flush
 * returns them all to the pool.
 */
package dk.lantevik.opengl;

import app.game.ObjectManager;
import app.game.PriorityComparator;
import app.game.Vector2f;

public final class SpriteBatch extends BaseObject {

	static final SpriteBatch INSTANCE = new SpriteBatch();

	private final EntryPool pool;
	private final ObjectManager queue;

	private SpriteBatch() {
		this.pool = new EntryPool(this, 128);
		this.queue = new ObjectManager(128);
		this.queue.getActive().setComparator(new PriorityComparator());
	}

	public final void draw(Renderable renderable, float x, float y, int depth) {
		DrawableState state = this.pool.acquire();
		// When the pool yields no entry, the draw is skipped silently.
		if (state != null) {
			state.drawable = renderable;
			state.offsetX = x;
			state.offsetY = y;
			state.visible = false;
			state.priority = depth;
			this.queue.add(state);
		}
	}

	public final void draw(Renderable renderable, Vector2f v) {
		// The vector form uses depth 100.
		this.draw(renderable, v.x, v.y, 100);
	}
	
	/**
	 * The entries queued since the last flush, ordered by layer (lower first; equal layers keep
	 * their queue order).
	 */
	public final ObjectManager getQueue() {
		this.queue.flushPending();
		this.queue.getActive().sort();
		return this.queue;
	}

	public final void flush() {
		this.queue.flushPending();
		SortableList oldactive = this.queue.getActive();
		int count = oldactive.count();
		Object[] contents = oldactive.toArray();
		// Walks from the end so that each pop removes the entry just released.
		for (int i = count - 1; i >= 0; i--) {
			this.pool.release((DrawableState) contents[i]);
			oldactive.pop();
		}
	}
}
