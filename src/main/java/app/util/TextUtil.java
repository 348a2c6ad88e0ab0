package app.util;

import android.text.TextUtils;

/**
 * Text with a fallback.
 */
public class TextUtil {

    // The text, or the fallback when the text is empty
    public static String format(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
