/*
 * Maps pointer slots to reusable selection handlers. acquire binds a free handler to a slot on
 * first use and returns the same handler afterwards; release puts it back on the free stack, and
 * releaseAll updates every bound handler and frees them all.
 */
package app.game;

import android.util.SparseArray;

import java.util.Stack;

/**
 * Holds a fixed set of five handlers created up front. The pool never grows.
 */
public final class TouchDispatcher {
    private Stack freeItems;
    private SparseArray activeItems;

    public TouchDispatcher(GameContext gameContext, ObjectPools pools) {
        freeItems = new Stack();
        activeItems = new SparseArray();

        for (int i = 0; i < 5; ++i) {
            freeItems.push(new SelectionTouchHandler(gameContext, pools));
        }
    }

    /**
     * Returns the handler already bound to the slot, or else binds a free one. Returns null when
     * all five are in use.
     */
    public final PointerHandler acquire(int slot) {
        PointerHandler selection = (PointerHandler) activeItems.get(slot);
        if (selection == null && !freeItems.isEmpty()) {
            selection = (PointerHandler) freeItems.pop();
            // The slot keeps this handler until release or releaseAll, so repeated acquire calls
            // for one slot never take a second handler.
            activeItems.put(slot, selection);
        }

        return selection;
    }

    public final void release(int slot) {
        Object selection = activeItems.get(slot);
        // Releasing an unbound slot does nothing, so a handler is never pushed onto the free stack
        // twice.
        if (selection != null) {
            freeItems.push(selection);
            activeItems.delete(slot);
        }
    }

    /**
     * Each handler is updated before it goes back on the free stack.
     */
    public final void releaseAll() {
        for (int i = 0; i < activeItems.size(); ++i) {
            PointerHandler value = (PointerHandler) activeItems.valueAt(i);
            value.update();
            freeItems.push(value);
        }
        // Cleared after the loop, because deleting inside it would shift the indices valueAt
        // relies on.
        activeItems.clear();
    }
}
