/*
 * Flattens groups and their children into one list of RecyclerView rows and passes each bind to a
 * group or child hook. The positions list is the row map: it is filled only by rebuildPositions,
 * so getItemCount is 0 and no rows show until a subclass calls rebuildPositions or
 * notifyDataChanged. View types come from that map and decide which create hook runs. The payload
 * bind first forces a fixed row height when the subclass gives one, and then takes either the
 * full-bind path or the payload path.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's RecyclerView adapter base.
 * - getItemHeight(viewType) > 0 fixes the row height of that type.
 * - Group/child lists: a subclass that gives groups (getGroupCount, getChildCount,
 *   onCreate/onBindGroup/ChildViewHolder) gets one row per group followed by its children;
 *   rebuildPositions() redoes the row map after groups open or close.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Row view types taken from the map: a group header row or a child row.
     */
    public static final int TYPE_GROUP = 100;
    public static final int TYPE_CHILD = 101;

    /**
     * A holder bound to one item of type E.
     */
    public static class BaseViewHolder<E> extends RecyclerView.ViewHolder {
        protected E item;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(E item, int position) {
            this.item = item;
        }

        public E getItem() {
            return item;
        }
    }

    // row -> {group, child}; child -1 is the group row itself
    private final List<int[]> positions = new ArrayList<>();

    /**
     * Returns 0 by default, which leaves the layout height from the XML untouched.
     */
    protected int getItemHeight(int viewType) {
        return 0;
    }

    public int getGroupCount() {
        return 0;
    }

    public int getChildCount(int groupPosition) {
        return 0;
    }

    public VH onCreateGroupViewHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("no groups");
    }

    public VH onCreateChildViewHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("no groups");
    }

    public void onBindGroupViewHolder(VH holder, int groupPosition, List<Object> payloads) {
    }

    public void onBindChildViewHolder(VH holder, int groupPosition, int childPosition, List<Object> payloads) {
    }

    /**
     * For example, with group 0 holding 2 children and group 1 holding none, the map becomes
     * [0,-1], [0,0], [0,1], [1,-1], which is four rows.
     */
    public void rebuildPositions() {
        positions.clear();
        for (int group = 0; group < getGroupCount(); group++) {
            positions.add(new int[]{group, -1});
            for (int child = 0; child < getChildCount(group); child++) {
                positions.add(new int[]{group, child});
            }
        }
    }

    /**
     * Rebuilds the map before notifying, because RecyclerView reads getItemCount and the view
     * types from it straight away.
     */
    public void notifyDataChanged() {
        rebuildPositions();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the map gives type 0; onCreateViewHolder sends that to the child hook.
        if (position < positions.size()) {
            return positions.get(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
        }
        return 0;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_GROUP, including 0, creates a child holder.
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int[] row = positions.get(position);
        if (row[1] < 0) {
            // A full bind passes an empty payload list, so a subclass binds through one method
            // whether or not a payload came.
            onBindGroupViewHolder(holder, row[0], new ArrayList<>());
        } else {
            onBindChildViewHolder(holder, row[0], row[1], new ArrayList<>());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // The height is chosen by the holder's view type, so each type can have its own fixed
        // height.
        int height = getItemHeight(holder.getItemViewType());
        if (height > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Layout params are set only when the height differs, which avoids a new layout pass
            // on every rebind. A holder without params is left alone.
            if (params != null && params.height != height) {
                params.height = height;
                holder.itemView.setLayoutParams(params);
            }
        }
        // Subclasses that do not use groups leave the map empty, so each of their payload binds
        // falls back to the full onBindViewHolder.
        if (payloads.isEmpty() || position >= positions.size()) {
            onBindViewHolder(holder, position);
        } else {
            int[] row = positions.get(position);
            if (row[1] < 0) {
                onBindGroupViewHolder(holder, row[0], payloads);
            } else {
                onBindChildViewHolder(holder, row[0], row[1], payloads);
            }
        }
    }
}
