package math;

/**
 * Interpolation between two bounds.
 */
public class MathUtils {

    // The value at fraction t between a and b
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    // Where value lies between a and b, as a fraction from 0 to 1
    public static float normalize(float a, float b, float value) {
        return b == a ? 0f : clamp((value - a) / (b - a), 0f, 1f);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
