/*
 * Chains a sequence of EditTexts so that a newline typed or pasted into one field is stripped and
 * focus moves to the next field; at the last field the keyboard is hidden instead.
 */
package app.music.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import common.InputUtils;

public class EditTextChain {

    public static void linkOnNewline(EditText... editTexts) {
        final int count = editTexts.length;
        for (int i = 0; i <= count - 1; i++) {
            final EditText current = editTexts[i];
            // The last field gets next == null, which selects the keyboard-hiding branch.
            final EditText next = i < count - 1 ? editTexts[i + 1] : null;
            current.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // Checked after every edit, so a pasted block containing line breaks is
                    // handled the same way as a typed Enter.
                    if (text.contains("\r") || text.contains("\n")) {
                        text = text.replace("\r", "").replace("\n", "");
                        // setText fires afterTextChanged again, but the new text has no line
                        // breaks, so the second pass does nothing.
                        current.setText(text);
                        current.clearFocus();
                        if (next != null) {
                            next.requestFocus();
                            // Places the cursor at the end of the next field's existing text.
                            next.setSelection(next.getText().length());
                        } else {
                            InputUtils.hideKeyboard(current, current.getContext());
                        }
                    }
                }
            });
        }
    }

}
