package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import app.util.ListUtils;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.dialog.PlaylistEditDialog;
import app.music.util.MusicSetHelper;

import skin.ThemeManager;
import app.image.AlbumArtLoader;
import image.ImageOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Position 0 is a header that opens a playlist dialog, and playlist rows follow it, shifted by one.
 * The adapter keeps its own selection set.
 */
public class PlaylistAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Set<MusicSet> selectedPlaylists;
    private List<MusicSet> playlists;
    private LayoutInflater inflater;
    private View emptyView;

    public PlaylistAddAdapter(LayoutInflater inflater, View emptyView) {
        this.inflater = inflater;
        this.selectedPlaylists = new HashSet<>();
        this.emptyView = emptyView;
    }

    public void addPlaylist(MusicSet musicSet) {
        selectedPlaylists.add(musicSet);
        notifyDataSetChanged();
        // The add button (emptyView) shows only while a playlist is selected.
        ViewUtil.setVisible(emptyView, selectedPlaylists.size() != 0);
    }

    public Set<MusicSet> getSelectedPlaylists() {
        return selectedPlaylists;
    }

    /**
     * The contents are replaced rather than the set itself, so a set returned earlier by
     * getSelectedPlaylists stays current.
     */
    public void setSelectedPlaylists(Set<MusicSet> musicSets) {
        selectedPlaylists.clear();
        selectedPlaylists.addAll(musicSets);
        notifyDataSetChanged();
        ViewUtil.setVisible(emptyView, selectedPlaylists.size() != 0);
    }

    public void setPlaylists(List<MusicSet> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so the count is at least 1 even with no playlists.
        return ListUtils.size(playlists) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 1;
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind. Playlist rows read playlists[position - 1], so position 1
        // shows the first playlist.
        if (holder.getItemViewType() == 1) return;
        ((SongViewHolder) holder).bind(playlists.get(position - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new HeaderViewHolder(inflater.inflate(R.layout.fragment_playlist_add_header, parent, false));
        View view = inflater.inflate(R.layout.fragment_playlist_add_item, parent, false);
        return new SongViewHolder(view);
    }

    private class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView albumImage;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        MusicSet musicSet;

        public SongViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.music_item_album);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            // Registered with the theme manager once, when the row is created.
            ThemeManager.getInstance().register(itemView);
        }

        public void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            // Id 1 shows the built-in favorite drawable over the placeholder color instead of
            // loaded art.
            if (musicSet.getId() == 1) {
                AlbumArtLoader.showResource(albumImage, R.drawable.vector_default_favorite);
                albumImage.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
            } else {
                AlbumArtLoader.load(albumImage, musicSet, ImageOptions.create(2, false));
            }
            titleView.setText(musicSet.getName());
            artistView.setText(MusicSetHelper.formatCount(musicSet.getCount()));
            menuButton.setSelected(selectedPlaylists.contains(musicSet));
            // Only a state equal to "disabled" disables the row; any other state, null included,
            // leaves it enabled.
            ViewUtil.setEnabled(itemView, !"disabled".equals(musicSet.getTag()));
        }

        @Override
        public void onClick(View v) {
            // The result of remove tells whether the playlist was selected, so one call both checks
            // and clears it. Only this row's button is updated.
            if (selectedPlaylists.remove(musicSet)) {
                menuButton.setSelected(false);
            } else {
                selectedPlaylists.add(musicSet);
                menuButton.setSelected(true);
            }
            ViewUtil.setVisible(emptyView, selectedPlaylists.size() != 0);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ((ImageView) itemView.findViewById(R.id.music_item_album)).setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
            ThemeManager.getInstance().register(itemView);
        }

        @Override
        public void onClick(View v) {
            // The cast assumes the header's context is a BaseActivity; any other context throws
            // ClassCastException.
            BaseActivity activity = (BaseActivity) v.getContext();
            PlaylistEditDialog.createForTarget(0).show(activity.getSupportFragmentManager(), null);
        }
    }
}
