/*
 * Writes debug messages only when the DEBUG switch is on, while error() always logs.
 */
package common;

import android.util.Log;

/**
 * Debug switch and error logging.
 */
public class Logger {
    /**
     * Can change at run time; every debug call reads it again.
     */
    public static boolean DEBUG = false;

    public static void log(String message) {
        if (DEBUG) {
            Log.d("Logger", message);
        }
    }

    public static void d(String tag, Throwable e) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(e), e);
        }
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
