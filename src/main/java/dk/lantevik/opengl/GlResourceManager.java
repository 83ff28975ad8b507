package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * dirty is true when resources changed since the last unloadAll.
 */
public final class GlResourceManager {
	private boolean dirty = true;
	private SortableList resources = new SortableList(256);

	// also called from reset
	public final void releaseAll() {
		for (int i = 0; i < resources.count(); ++i) {
			final GlResource resource = (GlResource) resources.get(i);
			resource.setLoaded(false);
		}

		this.resources.clear();
		this.dirty = false;
	}

	/**
	 * Loads every registered resource, then drops all registrations and marks each as not loaded.
	 */
	public final void reset(GL10 gl) {
		loadAll(gl);
		releaseAll();
	}

	/**
	 * Registers a resource with this manager and marks the list dirty.
	 * 
	 * @param resource	The GlResource that will be added to the ResourceManager.
	 */
	final void register(GlResource resource) {
		this.resources.add(resource);
		// Counted as loaded as soon as it is registered.
		resource.setLoaded(true);
		this.dirty = true;
	}

	/**
	 * Does nothing without VBO support or when nothing changed since the last pass, and clears
	 * dirty afterward.
	 */
	public final void unloadAll(GL10 gl) {
		if (!RuntimeState.screen.supportsVBOs) {
			return;
		}

		if (this.dirty == false) {
			return;
		}

		final int num = resources.count();
		for (int i = 0; i < num; ++i) {
			final GlResource resource = (GlResource) resources.get(i);
			resource.unload(gl);
		}

		this.dirty = false;
	}

	public final void loadAll(GL10 gl) {
		if (!RuntimeState.screen.supportsVBOs) {
			return;
		}

		final int num = resources.count();
		for (int i = 0; i < num; ++i) {
			final GlResource resource = (GlResource) resources.get(i);
			resource.load(gl);
		}
		this.dirty = true;
	}

	/**
	 * Used after context loss. Every buffer is invalidated and the manager is flagged for the next
	 * unload pass.
	 */
	public final void markAllDirty() {
		if (!RuntimeState.screen.supportsVBOs) {
			return;
		}

		final int num = resources.count();
		for (int i = 0; i < num; ++i) {
			((GlResource) resources.get(i)).invalidate();
		}
		this.dirty = true;
	}
}
