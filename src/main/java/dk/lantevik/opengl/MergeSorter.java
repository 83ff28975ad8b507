/*
 * Stable top-down merge sort of the first itemCount entries of an array. It alternates between the
 * array and a reused scratch buffer instead of copying back after every merge. Each sortRange
 * reports which array now holds its sorted range, and sort copies back only when the final result
 * ended in the scratch buffer.
 */
package dk.lantevik.opengl;

import app.game.XorShiftRandom;

import java.util.Comparator;

public final class MergeSorter extends Sorter {

  private XorShiftRandom helper = new XorShiftRandom();
  private int[] pairBuffer = new int[2];
  /**
   * Grown to items.length when too small and never shrunk, so it is reused across calls.
   */
  private Object[] tempBuffer = new Object[200];
  
  @Override
  public final void sort(Object[] items, int itemCount, Comparator comparator) {
    if (tempBuffer.length < items.length) {
      tempBuffer = new Object[items.length];
    }
    if (!sortRange(items, tempBuffer, 0, itemCount - 1, comparator)) {
      for (int i = 0; i < itemCount; i++) {
        items[i] = tempBuffer[i];
      }
    }
  }

  /**
   * Returns true when the sorted range lies in ar and false when it lies in tmp; a single element
   * or an empty range stays in ar.
   */
  private boolean sortRange(Object[] ar, Object[] tmp, int start, int end, Comparator comparator) {
    if (start < end) {
      int mid = (start + end) / 2;
      boolean p1 = sortRange(ar, tmp, start, mid, comparator);
      boolean p2 = sortRange(ar, tmp, mid + 1, end, comparator);
      // Both halves must sit in the same array before merging, so the half still in ar is copied
      // to tmp; e.g. two single elements both report ar, merge into tmp and return false.
      if (p1 != p2) {
        if (p1) {
          for (int i = start; i <= mid; i++) {
            tmp[i] = ar[i];
          }
          p1 = false;
        }
        else {
          for (int i = mid + 1; i <= end; i++) {
            tmp[i] = ar[i];
          }
        }
      }
      if (p1) {
        merge(ar, tmp, start, mid + 1, end, comparator);
        return false;
      }
      else {
        merge(tmp, ar, start, mid + 1, end, comparator);
        return true;
      }
    }
    else {
      return true;
    }
  }

  private static void merge(Object[] ar, Object[] tmp, int start1, int start2, int end2, Comparator comparator) {
    int end1 = start2 - 1;
    int pos = start1;
    while (start1 <= end1 && start2 <= end2) {
      // Taking the left element on ties keeps equal items in their input order.
      if (comparator.compare(ar[start1], ar[start2]) <= 0) {
        tmp[pos] = ar[start1];
        start1++;
      }
      else {
        tmp[pos] = ar[start2];
        start2++;
      }
      pos++;
    }
    while (start1 <= end1) {
      tmp[pos] = ar[start1];
      start1++;
      pos++;
    }
    while (start2 <= end2) {
      tmp[pos] = ar[start2];
      start2++;
      pos++;
    }
  }
}
