/*
 * Lists songs for multi-selection on top of the selection set and listener kept by
 * SelectableAdapter. setMusics and the select-all and clear calls change that set. After selectAll
 * and clearSelection, only the rows on screen are redrawn, by walking the RecyclerView's children
 * and updating each check box. Rows scrolled in later pick up their state in bind, which reads the
 * set through isSelected. Each selection change made here reports the new count to the listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.image.AlbumArtLoader;
import app.music.util.TextStyleUtil;
import skin.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs with a check box each: a tap selects or unselects the song. In the deleted songs set
 * (-15) the second line is the file path, elsewhere the artist. With showNumber the row shows
 * its number instead of the cover.
 */
public class MusicAdapter extends SelectableAdapter<Music, MusicAdapter.MusicHolder> {
    /**
     * Needed to reach the holders currently on screen without rebinding them.
     */
    private final RecyclerView recyclerView;
    /**
     * May be null, and then the second line shows the artist.
     */
    private final MusicSet musicSet;
    private final boolean showNumber;

    public MusicAdapter(RecyclerView recyclerView, LayoutInflater inflater, MusicSet musicSet, boolean showNumber) {
        super(inflater);
        this.recyclerView = recyclerView;
        this.musicSet = musicSet;
        this.showNumber = showNumber;
    }

    /**
     * Replaces the songs and clears the selection.
     */
    public void setMusics(List<Music> musics) {
        // The selection is cleared first, so the redraw that setItems triggers through
        // onSelectionReset already shows every box unticked.
        selectedItems.clear();
        setItems(musics);
    }

    public List<Music> getSelectedMusics() {
        // Returns a copy, so the caller can keep or change the list without touching the adapter's
        // selection.
        return new ArrayList<>(selectedItems);
    }

    public void clearSelection() {
        selectedItems.clear();
        refreshSelection();
    }

    /**
     * selectAll(false) leaves the selection empty, the same as clearSelection.
     */
    public void selectAll(boolean select) {
        selectedItems.clear();
        if (select) {
            selectedItems.addAll(items);
        }
        refreshSelection();
    }

    /**
     * Only the check boxes of the rows on screen change, so nothing is rebound.
     */
    private void refreshSelection() {
        // Off-screen rows are skipped here because bind calls refreshSelected when they come back
        // into view.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof MusicHolder) {
                ((MusicHolder) holder).refreshSelected();
            }
        }
        // Reports the new count after the boxes are updated, for example 0 after clearSelection.
        if (listener != null) {
            listener.onItemSelected(getSelectedCount());
        }
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicHolder(inflater.inflate(R.layout.item_music_select, parent, false));
    }

    class MusicHolder extends BaseRecyclerAdapter.BaseViewHolder<Music> {
        ImageView albumView;
        TextView numberView;
        TextView titleView;
        TextView artistView;
        ImageView checkBox;

        MusicHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            numberView = itemView.findViewById(R.id.music_item_extra);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            // Text style and theme are applied once per holder, not on every bind.
            TextStyleUtil.applyStyle(titleView, artistView);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void bind(Music music, int position) {
            super.bind(music, position);
            titleView.setText(music.getTitle());
            artistView.setText(musicSet != null && musicSet.getId() == -15 ? music.getPath() : music.getArtist());
            albumView.setVisibility(showNumber ? View.GONE : View.VISIBLE);
            numberView.setVisibility(showNumber ? View.VISIBLE : View.GONE);
            if (showNumber) {
                // Numbers start at 1: the row at position 0 shows "1".
                numberView.setText(String.valueOf(position + 1));
            } else {
                AlbumArtLoader.loadMusic(albumView, music, R.drawable.vector_default_music);
            }
            refreshSelected();
        }

        void refreshSelected() {
            // item is null until the first bind, and then the box shows unticked.
            checkBox.setSelected(item != null && isSelected(item));
        }
    }
}
