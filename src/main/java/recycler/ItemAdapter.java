package recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a plain count of data rows: subclasses give the count and
 * create/bind their own ItemHolder rows.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    /**
     * One row; subclasses keep their views.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getDataCount();

    public abstract ItemHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(ItemHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        onBindItemHolder(holder, position);
    }
}
