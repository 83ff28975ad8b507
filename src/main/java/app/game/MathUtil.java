/*
 * Small numeric helpers for range tests, clamping, nearest-value lookup and power-of-two rounding.
 */
package app.game;

import java.util.Arrays;

public final class MathUtil {
   /**
    * The range is open at both ends. With center 5 and range 2, 3.0 and 7.0 are outside, while 6.9
    * is inside.
    */
   public static final boolean isWithinRange(float value, float center, float range) {
      boolean within = true;
      float difference = value - center;
      if(difference >= 0.0F) {
         if(!(difference < range)) {
            within = false;
         }
      } else if(!(-difference < range)) {
         within = false;
      }

      return within;
   }

   /**
    * Swapped bounds are accepted: the call repeats with them exchanged, so clampInt(12, 10, 0)
    * gives 10.
    */
   public static final int clampInt(int value, int min, int max) {
      if(min <= max) {
         if(value >= min) {
            if(value > max) {
               min = max;
            } else {
               min = value;
            }
         }
      } else {
         min = clampInt(value, max, min);
      }

      return min;
   }

   /**
    * Works like clampInt. A NaN value fails both comparisons and is returned unchanged.
    */
   public static final float clampFloat(float value, float min, float max) {
      if(min <= max) {
         if(!(value < min)) {
            if(value > max) {
               min = max;
            } else {
               min = value;
            }
         }
      } else {
         min = clampFloat(value, max, min);
      }

      return min;
   }

   /**
    * Sorts the caller's array in place and needs at least one entry. On a tie the lower value
    * wins, so 5 among {6, 4} gives 4.
    */
   public static final float nearestValue(float value, float[] candidates) {
      int nearest = 0;
      Arrays.sort(candidates);
      float bestDistance = Math.abs(candidates[0] - value);

      for(int i = 1; i < candidates.length; ++i) {
         float distance = Math.abs(candidates[i] - value);
         if(distance < bestDistance) {
            bestDistance = distance;
            nearest = i;
         }
      }

      return candidates[nearest];
   }

   public static boolean isInClosedRange(float value, float min, float max) {
      return value >= min && value <= max;
   }

   public static boolean isPowerOfTwo(int value) {
      // Zero, one and negatives all fail, so 8 passes and 1 does not.
      return value > 1 && (value - 1 & value) == 0;
   }

   public static int nextPowerOfTwo(int value) {
      // Inputs below 2 become 2. The shifts copy the highest set bit into all lower bits, so 5
      // becomes 4, then 7, then 8, and an exact power such as 8 stays 8.
      int bits = (value < 2 ? 2 : value) - 1;
      int spread1 = bits | bits >> 1;
      int spread2 = spread1 | spread1 >> 2;
      int spread4 = spread2 | spread2 >> 4;
      int spread8 = spread4 | spread4 >> 8;
      return (spread8 | spread8 >> 16) + 1;
   }
}
