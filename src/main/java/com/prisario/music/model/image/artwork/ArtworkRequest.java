package com.prisario.music.model.image.artwork;

import android.os.Parcelable;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * A request to change the artwork of a song or of a set, handed to ArtworkDialog.
 */
public abstract class ArtworkRequest implements Parcelable {

    public static ArtworkRequest create(Music music) {
        return new MusicArtworkRequest(music);
    }

    public static ArtworkRequest fromMusicSet(MusicSet musicSet) {
        return new MusicSetArtworkRequest(musicSet);
    }

    /**
     * True when the artwork is stored in the library database here; other requests are only
     * passed on to the listeners.
     */
    public abstract boolean isLocal();

    public boolean isMusic() {
        return false;
    }

    public boolean isMusicSet() {
        return false;
    }

    /**
     * The artwork file in use now, null if none.
     */
    public abstract String getPath();

    /**
     * The words to search pictures for.
     */
    public abstract String getKeyword();

    @Override
    public int describeContents() {
        return 0;
    }
}
