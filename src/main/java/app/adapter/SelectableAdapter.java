/*
 * Keeps a multi-selection on top of BaseSelectableAdapter. A click toggles the item in the set,
 * then reports the new count to the SelectionListener, and a selection reset also reports the
 * count.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SelectableAdapter<E, T extends BaseRecyclerAdapter.BaseViewHolder<E>> extends
        BaseSelectableAdapter<E, T> {
    /**
     * The set keeps items in the order they were selected. Items equal under equals/hashCode count
     * once.
     */
    protected final Set<E> selectedItems = new LinkedHashSet<E>();
    protected SelectionListener listener;

    public SelectableAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void onSelectionReset() {
        super.onSelectionReset();
        if (listener != null) {
            listener.onItemSelected(getSelectedCount());
        }
    }

    @Override
    public void onItemChanged(int position) {
        super.onItemChanged(position);
        if (listener != null) {
            listener.onItemSelected(getSelectedCount());
        }
    }

    @Override
    protected void onItemClick(E item, View clickView, int position) {
        // toggle the selection state of the clicked item
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        // Runs before super.onItemClick, so the listener already sees the updated count.
        onItemChanged(position);
        super.onItemClick(item, clickView, position);
    }

    public Set<E> getSelectedItems() {
        // This returns the live set, not a copy, so changes the caller makes affect the adapter's
        // selection.
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public boolean isSelected(E item) {
        return selectedItems.contains(item);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }
}
