/*
 * Callback that reports a selected item by its position.
 */
package app.adapter;

public interface SelectionListener {
    void onItemSelected(int position);
}
