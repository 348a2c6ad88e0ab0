package app.view;

import android.view.View;

/**
 * Told the new size of a view whenever it changes.
 */
public interface OnViewSizeChangeListener {

    void onViewSizeChanged(View view, int width, int height);
}
