package listener;

import android.view.View;

/**
 * A click on a list item.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, View view, int position);
}
