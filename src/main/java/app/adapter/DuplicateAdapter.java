/*
 * Shows groups of duplicate songs as an expandable two-level list. Each group row shows its first
 * song's title, file size, artist and cover. Each child row shows one song with a marker whose
 * state comes from the shared MusicSelectionViewModel. getGroupCount and getChildCount give the
 * counts behind the group and child positions the base class passes to the bind and create hooks.
 * A collapsed group reports no children, so only its header is shown. Tapping a header flips its
 * expanded flag, rebuilds positions and notifies an insert or remove of its child range.
 * refreshAllItems pushes selection changes as an "updateState" payload.
 */
package app.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.duplicate.DuplicateGroup;
import app.equalizer.panel.MusicSelectionViewModel;
import app.adapter.BaseRecyclerAdapter;
import app.image.AlbumArtLoader;
import skin.ThemeManager;
import app.util.ListUtils;
import app.util.MusicUtils;
import app.util.TextUtil;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.Music;

import java.util.List;

public class DuplicateAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setGroups. Each group carries its own expanded flag, and that flag
     * decides whether the group's children are counted as rows.
     */
    private List<DuplicateGroup> groups;
    /**
     * Shared selection state, keyed by Music. Child rows both read it and toggle it, so the marker
     * reflects the selector and not the row.
     */
    private final MusicSelectionViewModel selector;
    private final LayoutInflater inflater;

    public DuplicateAdapter(LayoutInflater inflater, MusicSelectionViewModel selector) {
        this.inflater = inflater;
        this.selector = selector;
    }

    @Override
    public int getChildCount(int groupPosition) {
        DuplicateGroup duplicateGroup = groups.get(groupPosition);
        return !duplicateGroup.isExpanded() ? 0 : duplicateGroup.size();
    }

    @Override
    public int getGroupCount() {
        return ListUtils.size(this.groups);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List<Object> payloads) {
        DuplicateGroup duplicateGroup = this.groups.get(groupPosition);
        ((ChildViewHolder) holder).bind(duplicateGroup.get(childPosition), childPosition);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, List<Object> payloads) {
        DuplicateGroup duplicateGroup = this.groups.get(groupPosition);
        ((GroupViewHolder) holder).bind(duplicateGroup);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        return new ChildViewHolder(this.inflater.inflate(R.layout.activity_duplicated_finder_child_item, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup viewGroup) {
        return new GroupViewHolder(this.inflater.inflate(R.layout.activity_duplicated_finder_group_item, viewGroup, false));
    }

    public void refreshAllItems() {
        // Sends the "updateState" payload over every row so that children only re-read their
        // selection marker. Call it after the selector changes.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.contains("updateState")) {
            if (holder instanceof ChildViewHolder) {
                ((ChildViewHolder) holder).refreshSelected();
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public void setGroups(List<DuplicateGroup> groups) {
        // Replaces the list and asks the base class to refresh everything, so expanded flags come
        // from the new groups.
        this.groups = groups;
        notifyDataChanged();
    }

    private final class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView numberView;
        private final ImageView menuView;
        private final TextView titleView;
        private final TextView artistView;
        private Music music;

        public ChildViewHolder(View view) {
            super(view);
            this.numberView = view.findViewById(R.id.music_item_number);
            this.menuView = view.findViewById(R.id.music_item_menu);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.artistView = view.findViewById(R.id.music_item_artist);
            view.setOnClickListener(this);
        }

        /**
         * The title shows the file name taken from the path, not the tag title. The number is
         * position + 1, so child 0 shows "1". The theme is applied after the texts are set.
         */
        void bind(Music music, int position) {
            this.music = music;
            this.titleView.setText(MusicUtils.getFileName(music.getPath()));
            this.artistView.setText(TextUtil.format(music.getDetail(), null));
            this.numberView.setText(String.valueOf(position + 1));
            refreshSelected();
            ThemeManager.getInstance().applyTheme(this.itemView);
        }

        void refreshSelected() {
            // Reads the selector on every call, so the marker is correct after refreshAllItems
            // without a full rebind.
            this.menuView.setSelected(DuplicateAdapter.this.selector.isSelected(this.music));
        }

        @Override
        public void onClick(View view) {
            DuplicateAdapter.this.selector.setSelected(this.music, !this.menuView.isSelected());
        }
    }

    private final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView albumView;
        private final TextView titleView;
        private final TextView infoView;
        private final ImageView menuView;
        private DuplicateGroup group;

        public GroupViewHolder(View view) {
            super(view);
            this.albumView = view.findViewById(R.id.music_item_album);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.infoView = view.findViewById(R.id.music_item_artist);
            this.menuView = view.findViewById(R.id.music_item_menu);
            view.setOnClickListener(this);
        }

        /**
         * Acts only when the parent is a RecyclerView with a LinearLayoutManager. It scrolls only
         * if the target row is below the last fully visible row. For example, with the last fully
         * visible row at 8, a first child at 9 scrolls and one at 5 does not.
         */
        private void scrollToChildIfHidden(ViewParent viewParent, int position) {
            if (!(viewParent instanceof RecyclerView)) {
                return;
            }
            RecyclerView recyclerView = (RecyclerView) viewParent;
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (position > layoutManager.findLastCompletelyVisibleItemPosition()) {
                layoutManager.scrollToPosition(position);
            }
        }

        void bind(DuplicateGroup duplicateGroup) {
            // The first song stands for the whole group. The info line is its formatted size, then
            // a space, then its artist. Its cover falls back to the default music drawable.
            this.group = duplicateGroup;
            Music music = duplicateGroup.getFirst();
            this.titleView.setText(music.getTitle());
            this.infoView.setText(Formatter.formatFileSize(this.infoView.getContext(), music.getSize()));
            this.infoView.append(" " + music.getArtist());
            AlbumArtLoader.loadMusic(this.albumView, music, R.drawable.vector_default_music);
            ThemeManager.getInstance().applyTheme(this.itemView);
        }

        @Override
        public void onClick(View view) {
            boolean expanded = !this.group.isExpanded();
            this.group.setExpanded(expanded);
            int childCount = this.group.size();
            if (childCount > 0) {
                DuplicateAdapter.this.rebuildPositions();
                int firstChildPosition = getAdapterPosition() + 1;
                if (expanded) {
                    DuplicateAdapter.this.notifyItemRangeInserted(firstChildPosition, childCount);
                    scrollToChildIfHidden(this.itemView.getParent(), firstChildPosition);
                    return;
                }
                DuplicateAdapter.this.notifyItemRangeRemoved(firstChildPosition, childCount);
            }
        }
    }
}
