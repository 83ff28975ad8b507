package app.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NativeUtil {
	private static final NumberFormat numberFormat = new DecimalFormat("#,###.###");

	/**
	 * Returns true if the device is in a low memory state.
	 * 
	 * @param activity
	 *            this activity instance.
	 * @param memoryInfo
	 *            A memory info object for repeated use.
	 * 
	 * @return The live state of the low memory flag.
	 */
	public static boolean isLowMemory(Activity activity, ActivityManager.MemoryInfo memoryInfo) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.lowMemory;
	}

	/**
	 * Returns a copy of the array with twice its length, or the array itself if it would not grow.
	 * The copy has the same component type as the original.
	 * 
	 * @param source
	 *            The original array
	 * @return The grown array.
	 */
	public static Object grow(Object source) {
		int newLength = Array.getLength(source) * 2;
		int oldLength = Array.getLength(source);
		// An empty array, or a length whose double overflows int, comes back unchanged.
		if (newLength > oldLength) {
			Class<?> elementClass = source.getClass().getComponentType();
			Object copy = Array.newInstance(elementClass, newLength);
			System.arraycopy(source, 0, copy, 0, oldLength);
			source = copy;
		}
		return source;
	}

	/**
	 * Grows the array once if it is shorter than the required size.
	 * 
	 * @param source
	 *            The original array
	 * @param required
	 *            The size that triggers growing.
	 * @return The original or grown array.
	 */
	public static Object ensureCapacity(Object source, int required) {
		// Grows only once, so a required size above double the length still leaves the array
		// short.
		if (Array.getLength(source) < required) {
			source = grow(source);
		}
		return source;
	}

	/**
	 * Searches indices top down to 0 by identity and swaps the match into slot top. Throws if the
	 * object is absent.
	 */
	public static void swapToTop(Object[] source, Object victim, int top) {
		for (int i = top; i >= 0; i--) {
			if (source[i] == victim) {
				// Swap with the top entry
				Object temp = source[i];
				source[i] = source[top];
				source[top] = temp;
				return;
			}
		}
		throw new RuntimeException("Object wasn't in list! List size: " + source.length + " top of list: " + top);
	}

	/**
	 * Puts the match at index 0 and shifts earlier entries up one, keeping their order.
	 */
	public static void moveToFront(Object[] source, Object victim, int top) {
		for (int i = top; i >= 0; i--) {
			if (source[i] == victim) {
				// Shift the preceding entries up and put the object first.
				Object temp = source[i];
				for (; i > 0; i--) {
					source[i] = source[i - 1];
				}
				source[0] = temp;
				return;
			}
		}
		throw new RuntimeException("Object wasn't in list! List size: " + source.length + " top of list: " + top);
	}

	/**
	 * Allocates a direct buffer in native byte order.
	 * 
	 * @param size
	 *            The size of the buffer to allocate.
	 * 
	 * @return A new native buffer.
	 */
	public static ByteBuffer allocateBuffer(int size) {
		ByteBuffer result;
		try {
			result = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
		} catch (OutOfMemoryError e) {
			// Two collection requests and then one retry; a second OutOfMemoryError propagates.
			System.gc();
			System.gc();
			result = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
		}
		return result;
	}
}
