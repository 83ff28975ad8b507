/*
 * Static device helpers: API-level flags parsed from Build.VERSION.SDK, shared random generators,
 * a triangle wave and the manufacturer name.
 */
package app.game;

import android.os.Build;

import java.lang.reflect.Field;

public final class DeviceInfo {
    public static final int SDK_INT = Integer.parseInt(Build.VERSION.SDK);

    public static final boolean hasApi4 = isApiAtLeast(4);
    private static boolean hasApi5 = isApiAtLeast(5);
    public static final boolean hasApi8 = isApiAtLeast(8);
    public static final boolean hasApi10 = isApiAtLeast(10);

    public static XorShiftRandom random = new XorShiftRandom();
    public static MersenneTwister twister = new MersenneTwister(System.nanoTime());

    public final static int triangleWave(final int from, final int to, long forTicks) {
        // Example: from 0 and to 2 give period 5 and half 2, so ticks 0 to 4 yield 2, 1, 0, 1, 2.
        forTicks %= (to - from) * 2 + 1;
        final int half = ((to - from) * 2 + 1) / 2;
        return (int)Math.abs(forTicks - half) + from;
    }
    
    public static String getManufacturer() {
        String manufacturer = "UnknownApi3";
        // Read by reflection; any exception leaves "Unknown", and below API 4 the result is
        // "UnknownApi3".
        if (hasApi4) {
            manufacturer = "Unknown";
            try {
                // Build.MANUFACTURER only exists from API level 4
                final Field field = Build.class.getField("MANUFACTURER");
                manufacturer = (String) field.get(null);
            }
            catch (Exception e) {
            }
        }
        
        return manufacturer;
    }

    private static boolean isApiAtLeast(final int api) {
        return Integer.parseInt(Build.VERSION.SDK) >= api;
    }
}
