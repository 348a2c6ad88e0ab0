package util;

/**
 * Finds a value among the choices of a list dialog.
 */
public class ChoiceUtil {

    // The index of value in values, or -1
    public static int findIndex(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
