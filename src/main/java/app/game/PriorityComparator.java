/*
 * Orders game objects by ascending priority and places null after non-null entries. Non-null
 * arguments must be PrioritizedEntity.
 */
package app.game;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {

   @Override
   public final int compare(Object first, Object second) {
      GameObject left = (GameObject)first;
      GameObject right = (GameObject)second;
      int result = 0;
      if(left != null && right != null) {
         // The priority difference is the result, so priorities 3 against 5 give -2 and the first
         // sorts earlier.
         result = ((PrioritizedEntity)left).priority - ((PrioritizedEntity)right).priority;
      } else if(left == null && right != null) {
         result = 1;
      } else if(right == null && left != null) {
         result = -1;
      }

      return result;
   }
}
