/*
 * Fixed-size circular queue of preallocated objects. The constructor fills every slot with a new
 * instance, append hands out the tail slot for the caller to fill, and advanceHead drops the front
 * entry. One spare slot is kept so that head equal to tail always means empty.
 */
package app.game;

import java.lang.reflect.Array;

public final class ObjectRingBuffer {
   private final int capacity;
   private final Object[] slots;
   private int head;
   private int tail;

   public ObjectRingBuffer(int capacity, Class type) {
      this.capacity = capacity;
      // With capacity 3 there are 4 slots, of which at most 3 hold entries at once.
      this.slots = (Object[])Array.newInstance(type, capacity + 1);
      int index = 0;

      while(index < this.slots.length) {
         try {
            // The type needs an accessible no-argument constructor. Each instantiation failure is
            // rethrown as IllegalArgumentException.
            this.slots[index] = type.newInstance();
            ++index;
         } catch (SecurityException e) {
            throw new IllegalArgumentException(type.getName() + " instantiation problem", e);
         } catch (InstantiationException e) {
            throw new IllegalArgumentException(type.getName() + " instantiation problem", e);
         } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(type.getName() + " instantiation problem", e);
         }
      }

      this.head = 0;
      this.tail = 0;
   }

   /**
    * Advances without checking for empty, so callers test isEmpty first.
    */
   public final void advanceHead() {
      ++this.head;
      if(this.head == this.slots.length) {
         this.head = 0;
      }

   }

   /**
    * Returns null when full. Otherwise the returned object is reused slot storage, not a new
    * instance.
    */
   public final Object append() {
      Object slot = null;
      if(!this.isFull()) {
         slot = this.slots[this.tail++];
         if(this.tail == this.slots.length) {
            this.tail = 0;
         }
      }

      return slot;
   }

   public final Object peek() {
      return this.slots[this.head];
   }

   public final Object peekLast() {
      return this.get(this.size() - 1);
   }

   public final boolean isEmpty() {
      return this.head == this.tail;
   }

   public final boolean isFull() {
      return this.size() == this.capacity;
   }

   public final int size() {
      // When the tail has wrapped, the slot count is added back. For example, head 3 and tail 1
      // with 4 slots gives 2.
      return this.head <= this.tail ? this.tail - this.head : this.tail - this.head + this.slots.length;
   }

   public final Object get(int offset) {
      // offset counts from head and wraps once. For example, head 3 and offset 2 with 4 slots
      // reads slot 1.
      int index = this.head + offset;
      if(index >= this.slots.length) {
         index -= this.slots.length;
      }

      if(index < 0 || index >= this.slots.length) {
         throw new IndexOutOfBoundsException("wan" + index + ", " + this.slots.length + ", n=" + offset + ", count=" + this.size() + ", cap=" + this.capacity + ", t=" + this.head + ", h=" + this.tail);
      }

      try {
         return this.slots[index];
      } catch (RuntimeException e) {
         throw new IllegalArgumentException("wan" + index + ", " + this.slots.length + ", n=" + offset + ", count=" + this.size() + ", cap=" + this.capacity, e);
      }
   }

   /**
    * Only the indexes reset. The preallocated objects stay in their slots for reuse.
    */
   public final void clear() {
      this.tail = 0;
      this.head = 0;
   }
}
