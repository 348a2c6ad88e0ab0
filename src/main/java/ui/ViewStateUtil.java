package ui;

import android.view.View;

/**
 * Shows or hides a content area.
 */
public class ViewStateUtil {

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
