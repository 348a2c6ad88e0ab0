/*
 * Keeps two lists, the holders currently in the pager and a pool of detached ones. instantiateItem
 * takes the last pooled holder or creates one, records its position, binds it and attaches its
 * view; destroyItem detaches it and returns it to the pool. On notifyDataSetChanged the pager
 * calls getItemPosition for each live holder: holders past the new count are dropped, and those
 * isItemChanged reports are rebound in place.
 */
package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over view holders: pages leaving the pager are kept for reuse, and
 * notifyDataSetChanged rebinds in place only the live holders whose item changed.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
        /**
         * Set by instantiateItem before binding; subclasses read it through getPosition inside
         * onBindViewHolder.
         */
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<ViewHolder> viewHolders = new ArrayList<>();
    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract boolean isItemChanged(ViewHolder holder);

    public abstract void onBindViewHolder(ViewHolder holder);

    public abstract ViewHolder onCreateViewHolder(int viewType);

    /**
     * The holders currently in the pager.
     */
    public List<ViewHolder> getViewHolders() {
        // Returns the tracking list itself, so any change a caller makes to it alters what this
        // adapter tracks.
        return viewHolders;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pool is used last-in, first-out, and onCreateViewHolder always gets view type 0.
        ViewHolder holder = recycled.isEmpty() ? onCreateViewHolder(0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        viewHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        // ViewHolder doesn't override equals, so this removes the exact holder object.
        viewHolders.remove(holder);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((ViewHolder) object).itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        // If the count drops from 5 to 3, holders at positions 3 and 4 get POSITION_NONE, and the
        // pager destroys them, sending them to the pool.
        if (holder.position >= getCount()) {
            return POSITION_NONE;
        }
        if (isItemChanged(holder)) {
            // The pager keeps a POSITION_UNCHANGED page as it is, so a changed item has to be
            // rebound here.
            onBindViewHolder(holder);
        }
        return POSITION_UNCHANGED;
    }
}
