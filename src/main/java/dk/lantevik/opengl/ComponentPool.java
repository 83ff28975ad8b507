/*
 * Object pool of Renderables. Each instance is built reflectively from the pooled class and told
 * its pool, and each is reset before it goes back into the pool.
 */
package dk.lantevik.opengl;

import app.game.ObjectPool;

public final class ComponentPool extends ObjectPool {

	private Stage factory;

	@Override
	protected final Object createInstance() throws IllegalAccessException, InstantiationException {
		Renderable renderable = (Renderable) this.objectClass.newInstance();
		renderable.setPool(this);
		return renderable;
	}

	public ComponentPool(Stage factory, Class clazz, int size) {
		super(clazz, size);
		this.factory = factory;
	}

	@Override
	public final void release(Object o) {
		((Renderable) o).reset();
		super.release(o);
	}
}
