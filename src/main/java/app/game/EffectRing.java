/*
 * Fixed pool of preallocated vectors written in place, cycling through the slots so the oldest
 * value is overwritten first.
 */
package app.game;

public final class EffectRing {
    private final Vector2f[] items;
    private int next;
    private int size;

    public EffectRing(int capacity) {
        items = new Vector2f[capacity];

        for (int i = 0; i < capacity; ++i) {
            items[i] = new Vector2f();
        }

        next = 0;
        size = capacity;
    }

    public final void add(Vector2f item) {
        // Wraps before writing, so with capacity 3 the fourth add reuses slot 0.
        if (next == items.length) {
            next = 0;
        }

        items[next++].set(item);
    }

    public final void broadcast(Vector2f item) {
        for (int i = 0; i < size; ++i) {
            items[i].set(item);
        }

    }
}
