package dk.lantevik.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * dirty is true when resources changed since the last uploadAll.
 */
public final class GlResourceManager {
	private boolean dirty = true;
	private SortableList resources = new SortableList(256);

	// also called from reset
	public final void releaseAll() {
		for (int i = 0; i < resources.count(); ++i) {
			final GlResource resource = (GlResource) resources.get(i);
			resource.setRegistered(false);
		}

		this.resources.clear();
		this.dirty = false;
	}

	/**
	 * Deletes the buffers of every registered resource, then drops all registrations.
	 */
	public final void reset(GL10 gl) {
		deleteAll(gl);
		releaseAll();
	}

	/**
	 * Registers a resource with this manager and marks the list dirty.
	 * 
	 * @param resource	The GlResource that will be added to the ResourceManager.
	 */
	final void register(GlResource resource) {
		this.resources.add(resource);
		resource.setRegistered(true);
		this.dirty = true;
	}

	/**
	 * Does nothing without VBO support or when nothing changed since the last pass, and clears
	 * dirty afterward.
	 */
	public final void uploadAll(GL10 gl) {
		if (!RuntimeState.screen.supportsVBOs) {
			return;
		}

		if (this.dirty == false) {
			return;
		}

		final int num = resources.count();
		for (int i = 0; i < num; ++i) {
			final GlResource resource = (GlResource) resources.get(i);
			resource.upload(gl);
		}

		this.dirty = false;
	}

	public final void deleteAll(GL10 gl) {
		if (!RuntimeState.screen.supportsVBOs) {
			return;
		}

		final int num = resources.count();
		for (int i = 0; i < num; ++i) {
			final GlResource resource = (GlResource) resources.get(i);
			resource.delete(gl);
		}
		this.dirty = true;
	}

	/**
	 * Used after context loss. Every buffer is invalidated and the manager is flagged for the next
	 * upload pass.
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
