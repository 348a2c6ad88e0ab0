/*
 * Shows the playlist library as a header row from PlaylistHeaderView, one row per playlist and a
 * trailing spacer row. Loading runs through the base class: onListChanged calls startLoad,
 * loadData gathers four set counts and the playlist list into a PlaylistData, and onDataLoaded
 * hands them to the header and the adapter. Dragging a playlist row swaps it, renumbers every
 * playlist's sort value and saves the order in the background. Track changes refresh two header
 * counts after a delay, and a PlaylistChangedEvent reloads everything.
 */
package app.music.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import app.util.ListUtils;
import util.Prefs;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.equalizer.panel.PlaylistHeaderView;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import event.PlaylistChangedEvent;

import skin.SkinTheme;
import skin.ThemeManager;

import artwork.AlbumArtKeys;
import app.image.AlbumArtLoader;

import task.DelayHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.BaseFragment;

import app.popup.PlaylistMenuPopup;

import app.dialog.MusicSetMenuDialog;

import app.music.util.MusicPreferences;
import app.music.util.MusicSetHelper;

import app.adapter.BaseRecyclerAdapter;
import drag.DragHolder;
import drag.DragItemCallback;
import drag.ItemMoveListener;

public class PlaylistFragment extends BaseFragment {

    private PlaylistAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MusicRecyclerView recyclerView;
    private PlaylistHeaderView headerController;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * Row for one playlist. A tap opens it after the scroll position is saved, and the menu button
     * opens its set menu. Dragging only dims the row and restores it.
     */
    private class AlbumViewHolder extends RecyclerView.ViewHolder implements DragHolder, View.OnClickListener {
        MusicSet playlist;
        TextView titleView;
        TextView artistView;
        ImageView coverView;
        ImageView menuButton;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDragStart() {
            itemView.setAlpha(0.8F);
        }

        @Override
        public void onDragEnd() {
            itemView.setAlpha(1.0F);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                MusicSetMenuDialog.newInstance(playlist).show(getHostFragmentManager(), null);
            } else {
                // Stores the top row and its offset in prefs before leaving the list.
                saveScrollPosition();
                ActivityAlbumMusic.start(activity, playlist, false);
            }
        }

        public void bind(MusicSet playlist) {
            this.playlist = playlist;
            // The cover is loaded using a key derived from the playlist's cover path.
            AlbumArtLoader.load(coverView, playlist, AlbumArtKeys.getKey(playlist.getCoverPath(), false));
            titleView.setText(MusicSetHelper.getTitle(playlist));
            artistView.setText(MusicSetHelper.formatCount(playlist.getCount()));
            // Clears any leftover drag dimming on the recycled row.
            itemView.setAlpha(1.0F);
        }
    }

    /**
     * Wraps the view supplied by headerController; nothing is bound to it per position.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empty trailing row, inflated from its own layout and never bound.
     */
    private class SpaceViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter positions are shifted by one for the header, with one extra spacer row at the end.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            ItemMoveListener {
        /**
         * Null until the first load completes.
         */
        private List<MusicSet> playlists;
        private SkinTheme theme;
        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Adapter positions include the header row
            fromPosition--;
            toPosition--;
            // After the shift, row 1 maps to playlist 0. A move onto the spacer, where the index
            // equals the size, is dropped: with 3 playlists the spacer sits at position 4, which
            // maps to 3.
            if (playlists == null || fromPosition >= playlists.size() || toPosition >= playlists.size()) {
                return;
            }
            Collections.swap(playlists, fromPosition, toPosition);
            // Every playlist's sort is set to its 1-based place in the new order. Swapping the
            // first two of [A,B,C] gives B=1, A=2, C=3. The copy shares the MusicSet objects, so
            // the adapter's entries get the new sort too.
            final List<MusicSet> items = new ArrayList<>(playlists);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSort(i + 1);
            }
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    MusicManager.getInstance().savePlaylistOrder(items);
                }
            });
        }

        public void setTheme(SkinTheme theme) {
            this.theme = theme;
            // The theme is applied to each playlist row at bind time, so every row is rebound.
            notifyDataSetChanged();
        }

        public void setPlaylists(List<MusicSet> playlists) {
            this.playlists = playlists;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int size = ListUtils.size(playlists);
            // With no playlists only the header is shown. Otherwise the count is header + n rows +
            // spacer, so 3 playlists give 5 items.
            return size <= 0 ? 1 : size + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 1, the last position type 3 and anything between type 2. With a
            // single item, position 0 is tested first, so it stays the header.
            return position == 0 ? 1 : position == getItemCount() - 1 ? 3 : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only playlist rows bind data, reading index position - 1 to skip the header. A null
            // theme clears theming on the recycled row.
            if (holder.getItemViewType() != 1 && holder.getItemViewType() != 3) {
                MusicSet playlist = playlists.get(position - 1);
                ((AlbumViewHolder) holder).bind(playlist);
                if (theme != null) {
                    ThemeManager.getInstance().applyTheme(holder.itemView, theme, null);
                } else {
                    ThemeManager.getInstance().clearTheme(holder.itemView);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new HeaderViewHolder(headerController.getView());
            } else if (viewType == 3) {
                return new SpaceViewHolder(inflater.inflate(R.layout.fragment_play_list_space_item, parent, false));
            }
            return new AlbumViewHolder(inflater.inflate(R.layout.fragment_play_list_item, parent, false));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // After a 500 ms delay under the "updatePlayCount" key, the counts for sets -11 and -2 are
        // read on a background thread and passed back to the header on the UI thread. The
        // destroyed check stops the work once the view has gone.
        DelayHandler.post("updatePlayCount", new Runnable() {

            @Override
            public void run() {
                if (isFragmentDestroyed()) return;
                BackgroundExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        final int mostPlayedCount = MusicManager.getInstance().getCount(-11);
                        final int recentPlayCount = MusicManager.getInstance().getCount(-2);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                headerController.setCounts(recentPlayCount, mostPlayedCount);
                            }
                        });
                    }
                });
            }
        }, 500L);
    }

    @Override
    public void onListChanged() {
        startLoad();
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);

        headerController = new PlaylistHeaderView(activity, recyclerView);
        adapter = new PlaylistAdapter(inflater);
        recyclerView.setAdapter(adapter);

        new ItemTouchHelper(new DragItemCallback(new DragItemCallback.DragListener() {

            public boolean canDrag(int position) {
                // Only playlist rows (type 2) can be dragged: not the header or the spacer.
                return adapter.getItemViewType(position) == 2;
            }
        })).attachToRecyclerView(recyclerView);
        // Starts the first load now that the adapter and header exist.
        onListChanged();
    }

    @Override
    protected void onDataLoaded(Object loadArgs, Object data) {
        PlaylistData playlistData = (PlaylistData) data;
        // Skipped when headerController is still null, meaning initViews has not run yet.
        if (headerController != null) {
            headerController.setItemCounts(playlistData.counts);
            adapter.setPlaylists(playlistData.playlists);
            // The header's count is the number of playlists, not counting the header and spacer
            // rows.
            headerController.setCount(ListUtils.size(playlistData.playlists));
        }
    }

    @Override
    public void bindFloatButton(CustomFloatingActionButton fab, RecyclerLocationView recyclerViewLocation) {
        if (recyclerViewLocation != null) {
            // The location indicator is always hidden on this page. The button is bound to the
            // list only when the shuffle preference for 1 is on, and otherwise is bound to
            // nothing.
            recyclerViewLocation.setAllowShown(false);
        }
        if (fab == null) {
            return;
        }
        if (MusicPreferences.getInstance().isShowShuffleButton(1)) {
            fab.bind(recyclerView, null);
        } else {
            fab.bind(null, null);
        }
    }

    @Override
    public void showMenu(View anchor) {
        new PlaylistMenuPopup(activity, adapter.playlists).show(anchor);
    }

    @Override
    protected PlaylistData loadData(Object loadArgs) {
        PlaylistData playlistData = new PlaylistData();
        // The counts fill in a fixed order (sets 1, -3, -2, -11), and setItemCounts receives the
        // array in that order.
        playlistData.counts[0] = MusicManager.getInstance().getCount(1);
        playlistData.counts[1] = MusicManager.getInstance().getCount(-3);
        playlistData.counts[2] = MusicManager.getInstance().getCount(-2);
        playlistData.counts[3] = MusicManager.getInstance().getCount(-11);
        playlistData.playlists = MusicManager.getInstance().getPlaylists(false);
        return playlistData;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (headerController != null) {
            // Lets the header re-lay out its columns for the new configuration.
            headerController.updateColumns(newConfig);
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // A null adapter means initViews has not run yet. The header is themed together with the
        // rows.
        if (adapter != null) {
            adapter.setTheme(theme);
            headerController.applyTheme(theme);
        }
    }

    @Override
    public void onPostEvent(Object eventObject) {
        super.onPostEvent(eventObject);
        if (eventObject instanceof PlaylistChangedEvent) {
            onListChanged();
        }
    }

    /**
     * Result passed from loadData to onDataLoaded.
     */
    private static final class PlaylistData {
        final int[] counts = new int[4];
        ArrayList<MusicSet> playlists;
    }

    /**
     * Stores the first visible child's adapter position and pixel top under "FragmentPlaylist_"
     * keys. When the list sits exactly at the top (position 0, offset 0), nothing is written, so
     * any earlier stored values remain.
     */
    private void saveScrollPosition() {
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int top = topView.getTop();
            int position = layoutManager.getPosition(topView);
            if (top != 0 || position != 0) {
                Prefs.put("FragmentPlaylist_lastOffset", top);
                Prefs.put("FragmentPlaylist_lastPosition", position);
            }
        }
    }

}
