package app.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items whose rows report clicks; the selection itself is kept by subclasses
 * (SelectableAdapter), which refresh rows through onItemChanged and onSelectionReset.
 */
public abstract class BaseSelectableAdapter<E, T extends BaseRecyclerAdapter.BaseViewHolder<E>> extends
        BaseRecyclerAdapter<T> {
    protected final LayoutInflater inflater;
    protected final List<E> items = new ArrayList<>();

    public BaseSelectableAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Replaces the items; a null list shows none. The selection starts over.
     */
    public void setItems(List<E> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        onSelectionReset();
    }

    public E getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row is redrawn.
     */
    public void onSelectionReset() {
        notifyDataSetChanged();
    }

    public void onItemChanged(int position) {
        notifyItemChanged(position);
    }

    protected void onItemClick(E item, View clickView, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final T holder, int position) {
        holder.bind(items.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            // The holder may have moved since it was bound.
            int current = holder.getAdapterPosition();
            if (current >= 0 && current < items.size()) {
                onItemClick(items.get(current), v, current);
            }
        });
    }
}
