package common;

import android.os.Build;

/**
 * What the device's Android version supports.
 */
public class DeviceUtils {

    // Playing along with other apps' audio is possible from Android 8
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // Android 10 and later keep apps to their own storage area
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // The system lock screen shows media controls itself
    public static boolean hasLockScreenSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    // Before Android 7 the notification can go stale while the screen is off
    public static boolean shouldRefreshNotification() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    // Background keep-alive (the battery optimization exemption) is offered from Android 6
    public static boolean isKeepAliveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
