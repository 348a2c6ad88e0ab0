package app.util;

/**
 * Float comparison.
 */
public class FloatUtils {
    private static final float EPSILON = 0.0001f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
