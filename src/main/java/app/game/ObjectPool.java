/*
 * Hands out pre-made instances of one class, using the array like a stack indexed by available.
 * Every slot is filled at construction through createInstance, and any GameObject gets a
 * back-reference to this pool. When every instance is out, obtain doubles the array, creates
 * instances only for the new upper half and logs a warning before handing one out.
 */
package app.game;

import android.util.Log;

import java.nio.BufferOverflowException;

/**
 * Pre-creates instances of objectClass. obtain hands out pool[available] and advances; release
 * steps back and stores the item at that slot.
 */
public class ObjectPool {

    private int available;
    private Object[] pool;

    protected final Class objectClass;

    public ObjectPool(Class objectClass) {
        this(objectClass, 32);
    }

    public ObjectPool(Class objectClass, int capacity) {
        this.objectClass = objectClass;
        this.pool = new Object[capacity];
        populate(pool.length, 0);
    }

    public final Object obtain() {
        if (available == pool.length) {
            int newSize = pool.length * 2;
            int prevSize = pool.length;
            // The lower slots of the new array stay null. They are never read while empty, because
            // available equals prevSize here and release writes each slot before obtain can reach
            // it again. For example, the 33rd obtain from a pool of 32 grows it to 64 and creates
            // 32 new instances.
            pool = new Object[newSize];
            populate(newSize - prevSize, prevSize);
            Log.w("FourPixels", "Enlarged pool of class " + this.objectClass
                    + " to size: " + pool.length, new BufferOverflowException());
        }
        final Object instance = pool[available];
        available += 1;
        return instance;
    }

    public void release(Object item) {
        // A release when nothing is out is ignored, and the item is not checked against this pool.
        if (available > 0) {
            pool[--available] = item;
        }
    }

    /**
     * The first parameter is a count of slots to fill from start onward. Any reflection failure is
     * rethrown as RuntimeException.
     */
    protected void populate(int newSize, int start) {
        final Object[] pool2 = this.pool;
        for (int i = start; i < start + newSize; i++) {
            try {
                final Object instance = createInstance();
                pool2[i] = instance;
                if (instance instanceof GameObject) {
                    ((GameObject) instance).pool = this;
                }
            }
            catch (Exception ex) {
                throw new RuntimeException("Unable to instantiate object with class: " + objectClass.getName(), ex);
            }
        }
    }

    /**
     * Subclasses can override this; the default needs an accessible no-argument constructor.
     */
    protected Object createInstance() throws IllegalAccessException, InstantiationException {
        return objectClass.newInstance();
    }

    /**
     * Returns the live array, so a reference taken before a growth no longer matches the pool.
     */
    public final Object[] getPool() {
        return this.pool;
    }
}
