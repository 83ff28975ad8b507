/*
 * Growable array list with identity-based removal and in-place sorting, either by natural order or
 * by a comparator through a MergeSorter. Callers may read the backing array directly, using
 * count() as the bound.
 */
package dk.lantevik.opengl;

import android.util.Log;

import app.game.NativeUtil;

import java.nio.BufferOverflowException;
import java.util.Arrays;
import java.util.Comparator;

public final class SortableList extends BaseObject {

	private Object[] items;
	private int size;
	/**
	 * Set true by sort and false by add, clear and setComparator; pop and remove leave it
	 * unchanged.
	 */
	private boolean sorted;
	private Sorter sorter;
	private Comparator comparator;

	public SortableList(int capacity) {
		this.items = new Object[capacity];
		this.size = 0;
		this.sorted = false;
		this.sorter = new MergeSorter();
	}

	public SortableList(int capacity, Comparator c) {
		this.items = new Object[capacity];
		this.size = 0;
		this.comparator = c;
		this.sorted = false;
		this.sorter = new MergeSorter();
	}

	/**
	 * Appends an object, enlarging the backing array when it is full.
	 */
	public final void add(Object o) {
		if (this.size >= this.items.length) {
			this.items = (Object[]) NativeUtil.grow(this.items);
			// The exception is logged, not thrown, so the add still succeeds and the log shows
			// where growth was triggered.
			Log.w("FourPixels", "Enlarged array of class " + this.getClass().getSimpleName() + " to size: " + this.items.length + ", due when adding object of class " + o.getClass().getSimpleName(), new BufferOverflowException());
		}
		this.items[this.size] = o;
		this.sorted = false;
		this.size++;
	}

	/**
	 * Removes an object.
	 * Iterates through array, O(N), use with care.
	 */
	public final void remove(Object o) {
		// Matches by reference and removes only the first occurrence.
		int pos = -1;
		{
			int count = this.size;
			Object[] buffer = this.items;
			for (int i = 0; i < count; i++) {
				if (buffer[i] == o) {
					pos = i;
					break;
				}
			}
		}
		if (pos != -1 && pos < this.size) {
			// Shifts later items left and nulls the vacated last slot: removing B from [A,B,C]
			// gives [A,C,null].
			for (int i = pos; i < this.size; i++) {
				if (i + 1 < this.items.length) {
					if (i + 1 < this.size) {
						this.items[i] = this.items[i + 1];
					} else {
						this.items[i] = null;
					}
				} else {
					this.items[i] = null;
				}
			}
			this.size--;
		}
	}

	public final Object pop() {
		Object o = null;
		if (this.size > 0) {
			o = this.items[this.size - 1];
			this.items[this.size - 1] = null;
			this.size--;
		}
		return o;
	}

	public final void clear() {
		for (int i = 0; i < this.size; i++) {
			this.items[i] = null;
		}
		this.size = 0;
		this.sorted = false;
	}

	/**
	 * Out-of-range indexes return null instead of throwing.
	 */
	public final Object get(int index) {
		if (index < this.size && index >= 0) {
			return this.items[index];
		}
		return null;
	}

	/**
	 * Returns the backing array itself, sized to capacity, so only the first count() slots hold
	 * items.
	 */
	public final Object[] toArray() {
		return items;
	}

	public final void sort() {
		if (this.comparator != null) {
			this.sorter.sort(this.items, this.size, this.comparator);
		} else {
			// Without a comparator, the items must be mutually Comparable, or Arrays.sort throws.
			Arrays.sort(this.items, 0, this.size);
		}
		this.sorted = true;
	}

	public final int count() {
		return this.size;
	}

	public final void setComparator(Comparator c) {
		this.comparator = c;
		this.sorted = false;
	}
}
