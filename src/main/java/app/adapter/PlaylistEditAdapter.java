/*
 * Concrete playlist reorder adapter. The list, selection, drag and delayed sort save all come from
 * BasePlaylistEditAdapter, and this class only supplies the cover.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.image.AlbumArtLoader;
import image.ImageOptions;

import java.util.Collection;
import java.util.List;

public class PlaylistEditAdapter extends BasePlaylistEditAdapter {
    public PlaylistEditAdapter(ActivityPlaylistEdit activity, MusicRecyclerView recyclerView, ItemTouchHelper touchHelper, List<MusicSet> musicSets, Collection<MusicSet> selectedSets) {
        super(activity, recyclerView, touchHelper, musicSets, selectedSets);
    }

    @Override
    protected void loadCover(ImageView imageView, MusicSet musicSet, int position) {
        // Every playlist's art goes through AlbumArtLoader with the same options, and the position
        // argument is not used.
        AlbumArtLoader.load(imageView, musicSet, ImageOptions.create(2, false));
    }
}
