/*
 * Colours every case-insensitive occurrence of a keyword in a text.
 */
package lib.app.common.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Highlighted text.
 */
public class SpanUtil {

    // The text with every occurrence of keyword (ignoring case) in the colour
    public static CharSequence highlight(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            // A null or empty argument returns the text unchanged, as a plain String without
            // spans.
            return text;
        }
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int index = lower.indexOf(key);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the end of the last match, so matches never overlap: keyword
            // "aa" in "aaa" colours only the first two letters.
            index = lower.indexOf(key, index + key.length());
        }
        return span;
    }
}
