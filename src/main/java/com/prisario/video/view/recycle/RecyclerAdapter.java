/*
 * Routes RecyclerView's three adapter callbacks to abstract methods with plain names, so
 * subclasses count, create and bind items through one shared Holder type.
 */
package com.prisario.video.view.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of the video lists: subclasses give the data count and create and bind their holders.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {

    /**
     * A plain ViewHolder. Subclasses can return their own subclass of it and cast back to it in
     * onBindHolder.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getDataCount();

    public abstract Holder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(Holder holder, int position);

    @Override
    public int getItemCount() {
        // The item count is the data count, with no header or footer rows added.
        return getDataCount();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        onBindHolder(holder, position);
    }
}
