package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.text.TextUtils;

import com.prisario.music.entity.Music;

/**
 * The artwork of one song.
 */
public class MusicArtworkRequest extends ArtworkRequest {
    private final Music music;

    public MusicArtworkRequest(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Songs with a row in the library (a positive id) are updated here.
     */
    @Override
    public boolean isLocal() {
        return music.getId() > 0;
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    public String getPath() {
        return TextUtils.isEmpty(music.getAlbumArt()) ? null : music.getAlbumArt();
    }

    /**
     * "title artist", or the title alone when the artist is unknown.
     */
    @Override
    public String getKeyword() {
        return music.hasArtist() ? music.getTitle() + " " + music.getArtist() : music.getTitle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(music, flags);
    }

    public static final Creator<MusicArtworkRequest> CREATOR = new Creator<MusicArtworkRequest>() {
        @Override
        public MusicArtworkRequest createFromParcel(Parcel in) {
            return new MusicArtworkRequest(in.readParcelable(Music.class.getClassLoader()));
        }

        @Override
        public MusicArtworkRequest[] newArray(int size) {
            return new MusicArtworkRequest[size];
        }
    };
}
