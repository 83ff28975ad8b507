/*
 * Pool for one SceneElement type. obtain hands out instances in slot order and builds new ones by
 * reflection, through a constructor looked up once. count is the next slot to hand out.
 */
package app.game;

import android.util.Log;

import java.lang.reflect.Constructor;

final class ElementPool {

	int count;
	/**
	 * Starts with 10 slots; NativeUtil.grow enlarges the array once every slot is in use.
	 */
	SceneElement[] items = new SceneElement[10];
	/**
	 * Looked up once in the constructor and reused for every new instance.
	 */
	private Constructor constructor;

	/**
	 * Element classes must declare a public constructor taking ObjectPools, or pool creation fails
	 * with a logged RuntimeException.
	 */
	public ElementPool(Class type) {
		try {
			this.constructor = type.getConstructor(ObjectPools.class);
		} catch (final Exception e) {
			Log.e("GameCore", "No constructor found for " + type.getName(), e);
			throw new RuntimeException("No constructor found for " + type.getName(), e);
		}
	}

	/**
	 * Slots past count keep earlier recycled instances, which are handed out again. A new one is
	 * built only for a never-used slot, and the array grows when full.
	 */
	final SceneElement obtain(ObjectPools pools) {
		SceneElement[] items = this.items;
		final int count = this.count;
		if (count == items.length) {
			items = (SceneElement[]) NativeUtil.grow(items);
			this.items = items;
		}
		if (items[count] == null) {
			items[count] = createInstance(pools);
		}
		// this.count equals the local count here. The increment moves it past the returned slot.
		return items[this.count++];
	}

	private SceneElement createInstance(ObjectPools pools) {
		try {
			return (SceneElement) constructor.newInstance(pools);
		} catch (final Exception e) {
			Log.e("GameCore", "Unable to create new instance of " + String.valueOf(constructor.getDeclaringClass()), e);
			throw new RuntimeException("Unable to create new instance of " + String.valueOf(constructor.getDeclaringClass()), e);
		}
	}

}
