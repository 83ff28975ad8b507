package dk.lantevik.opengl;

import app.game.ObjectManager;
import app.game.PendingTransitionSprite;
import app.game.Vector22;

/**
 * Single shared queue of draw entries taken from a fixed pool.
 */
public final class SpriteBatch extends BaseObject {

	static final SpriteBatch instance = new SpriteBatch();

	private final EntryPool pool;
	private final PendingTransitionSprite queue;

	private SpriteBatch() {
		this.pool = new EntryPool(this, 128);
		this.queue = new PendingTransitionSprite(128);
	}

	public final void enqueue(Renderable renderable, float x, float y, int depth) {
		DrawableState state = (DrawableState) this.pool.acquire();
		// When the pool gives no entry, the draw is dropped.
		if (state != null) {
			state.drawable = renderable;
			state.offsetX = x;
			state.offsetY = y;
			state.visible = false;
			state.priority = depth;
			this.queue.add(state);
		}
	}

	public final void enqueueAt(Renderable renderable, Vector22 v) {
		// Uses a fixed depth of 100.
		this.enqueue(renderable, v.x, v.y, 100);
	}
	
	public final ObjectManager getQueue() {
		this.queue.flushPending();
		return this.queue;
	}

	public final void flush() {
		this.queue.flushPending();
		SortableList oldactive = this.queue.getActive();
		int count = oldactive.count();
		Object[] contents = oldactive.toArray();
		// Walks backward while popping from the end, so each released entry is the one popped and
		// the list ends empty.
		for (int i = count - 1; i >= 0; i--) {
			EntryPool p = this.pool;
			p.release((DrawableState) contents[i]);
			oldactive.pop();
		}
	}
}
