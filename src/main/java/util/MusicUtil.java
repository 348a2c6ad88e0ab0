/*
 * Equality that tolerates null, and integer parsing that falls back to a default.
 */
package util;

/**
 * Null-safe comparison and parsing.
 */
public class MusicUtil {

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int parseInt(String text, int defValue) {
        try {
            // Null, blank or non-numeric text all return defValue, because the
            // NullPointerException and NumberFormatException are caught.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
