package util;

import android.os.Build;

/**
 * Tells which vendor system the device runs.
 */
public class RomUtil {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
