/*
 * Reads an EditText's text and sets its length limit and its colours.
 */
package util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

/**
 * EditText text, length and colours.
 */
public class EditTextUtils {

    public static String getText(EditText editText, boolean trim) {
        // A null Editable reads as an empty string.
        String text = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces all existing input filters with this one length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    // Text colour, and the accent colour for the underline and the cursor handles
    public static void setColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        // The hint keeps the RGB of the text colour with alpha 0x80, so it is about half opaque.
        editText.setHintTextColor(textColor & 0x00FFFFFF | 0x80000000);
        // The selection highlight uses the accent's RGB with alpha 0x66.
        editText.setHighlightColor(accentColor & 0x00FFFFFF | 0x66000000);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
    }
}
