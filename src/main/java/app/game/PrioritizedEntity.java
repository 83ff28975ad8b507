/*
 * Game object carrying an int priority, which PriorityComparator reads.
 */
package app.game;

public abstract class PrioritizedEntity extends GameObject {
   public int priority;
}
