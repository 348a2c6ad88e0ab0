package app.adapter;

import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.image.AlbumArtLoader;
import app.image.CoverStyle;
import app.util.MusicUtils;

public class ArtistCoverAdapter extends MusicListAdapter {

    public ArtistCoverAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
    * Loads the cover art for an individual music item (song).
    */
    @Override
    protected void bindMusicCover(ImageView imageView, Music music) {
        // Song covers use the colored style.
        AlbumArtLoader.loadMusic(imageView, music, CoverStyle.colored(-1));
    }

    /**
    * Loads the cover art for a group of music items.
    */
    @Override
    protected void bindSetCover(ImageView imageView, MusicSet set) {
        // Set covers use the colored folder style, keyed by the set's path.
        AlbumArtLoader.load(imageView, set, CoverStyle.coloredFolder(MusicUtils.getFileName(set.getPath())));
    }
}
