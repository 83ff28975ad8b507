/*
 * An abstract sort strategy: only the first count items are to be ordered, and the comparator
 * decides their order.
 */
package dk.lantevik.opengl;

import java.util.Comparator;

/**
 * Sorts the first count items of an array with a comparator.
 */
public abstract class Sorter {

	public abstract void sort(Object[] items, int count, Comparator comparator);
}
