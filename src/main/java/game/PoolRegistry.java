/*
 * Keeps one ObjectPool per class, keyed by the exact class object. register must run for a class
 * before obtain or release touches it.
 */
package game;

import app.game.ObjectPool;

import java.util.HashMap;

/**
 * Pools of reusable objects by class: route lines are taken from here and handed back.
 */
public final class PoolRegistry {

	private final HashMap<Class, ObjectPool> pools = new HashMap<Class, ObjectPool>();

	/** Creates the pool of a class. */
	public final void register(Class type) {
		// Registering a class again replaces its pool with a fresh, empty one.
		pools.put(type, new ObjectPool(type));
	}

	public final Object obtain(Class type) {
		// A class that was never registered has no entry, so get yields null and the call throws
		// NullPointerException.
		return pools.get(type).obtain();
	}

	/** Hands an object back to the pool of its class. */
	public final Object release(Object instance) {
		// The pool is found by the instance's runtime class, so an instance of a subclass needs
		// that subclass registered.
		pools.get(instance.getClass()).release(instance);
		return instance;
	}
}
