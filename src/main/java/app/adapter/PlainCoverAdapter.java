package app.adapter;

import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.image.AlbumArtLoader;
import app.image.CoverStyle;
import app.util.MusicUtils;

public class PlainCoverAdapter extends MusicListAdapter {

    public PlainCoverAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
    * Loads the cover image for an individual music item.
    */
    @Override
    protected void bindMusicCover(ImageView imageView, Music music) {
        // Song covers use the standard style.
        AlbumArtLoader.loadMusic(imageView, music, CoverStyle.standard());
    }

    /**
    * Loads the cover image for a music set item.
    */
    @Override
    protected void bindSetCover(ImageView imageView, MusicSet set) {
        // Set covers use the standard folder style, keyed by the set's path.
        AlbumArtLoader.load(imageView, set, CoverStyle.standardFolder(MusicUtils.getFileName(set.getPath())));
    }
}
