/*
 * Buffers game objects added during a frame and runs them on the next update. Update first
 * flushes: pending additions join the active list, and pending removals leave it and are released.
 * Each active object is then updated once and released back to its pool, and the list is emptied.
 * A manager is itself a GameObject, so it can be nested, and releasing it runs a final update
 * before it returns to its own pool.
 */
package app.game;

import dk.lantevik.opengl.SortableList;

/**
 * Manages and updates active objects in the pool.
 */
public class ObjectManager extends GameObject {
	
	private SortableList activeObjects;
	private SortableList pendingAdd;
	private SortableList pendingRemove;
	
	public ObjectManager() {
		activeObjects = new SortableList(64);
		pendingAdd = new SortableList(64);
		pendingRemove = new SortableList(64);
	}
	
	public ObjectManager(int capacity) {
		activeObjects = new SortableList(capacity);
		pendingAdd = new SortableList(capacity);
		pendingRemove = new SortableList(capacity);
	}
	
	@Override
	public final void release() {
		// Running update first updates and releases anything still pending or active, so nothing
		// stays held when the manager goes back to its pool.
		update();
		super.release();
	}

	/**
	 * Moves newly added and removed objects. Should be called first in update.
	 */
	public void flushPending() {
		// add objects added during update
		final int pendingCount = pendingAdd.count();
		if (pendingCount > 0) {
			Object[] pending = pendingAdd.toArray();
			for (int i = 0; i < pendingCount; i++) {
				GameObject obj = (GameObject) pending[i];
				activeObjects.add(obj);
			}
			pendingAdd.clear();
		}
		// remove objects removed during update
		final int removeCount = pendingRemove.count();
		if (removeCount > 0) {
			Object[] removed = pendingRemove.toArray();
			for (int i = 0; i < removeCount; i++) {
				GameObject obj = (GameObject) removed[i];
				activeObjects.remove(obj);
				obj.release();
			}
			pendingRemove.clear();
		}
	}
	
	public final SortableList getActive() {
		return activeObjects;
	}
	
	public void add(GameObject obj) {
		pendingAdd.add(obj);
	}

	protected final SortableList getPending() {
		return pendingAdd;
	}
	
	@Override
	public final void update() {
		flushPending();
		// The count is taken after the flush. Objects added during these updates land in
		// pendingAdd and wait for the next call.
		int count = activeObjects.count();
		for (int iActive = 0; iActive < count; iActive++) {
			GameObject obj = (GameObject) activeObjects.get(iActive);
			obj.update();
			obj.release();
		}
		activeObjects.clear();
	}
}
