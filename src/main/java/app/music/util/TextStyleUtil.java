package app.music.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Style of the two text lines of a list row: one line each, cut at the end.
 */
public class TextStyleUtil {

    public static void applyStyle(TextView title, TextView subtitle) {
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        if (subtitle != null) {
            subtitle.setSingleLine(true);
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
