package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.text.TextUtils;

import com.prisario.music.entity.MusicSet;

/**
 * The artwork of a set. Artists (-4), albums (-5) and genres (-8) may pass the artwork on to all
 * their songs (applyAll).
 */
public class MusicSetArtworkRequest extends ArtworkRequest {
    private final MusicSet musicSet;
    private boolean applyAll;

    public MusicSetArtworkRequest(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    public boolean canApplyAll() {
        int id = musicSet.getId();
        return id == -4 || id == -5 || id == -8;
    }

    public boolean isApplyAll() {
        return applyAll && canApplyAll();
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    /**
     * Playlists and the named sets (artist, album, genre, folder) keep their cover in the
     * library database.
     */
    @Override
    public boolean isLocal() {
        return musicSet.getId() > 0 || !TextUtils.isEmpty(musicSet.getName());
    }

    @Override
    public boolean isMusicSet() {
        return true;
    }

    @Override
    public String getPath() {
        return TextUtils.isEmpty(musicSet.getCoverPath()) ? null : musicSet.getCoverPath();
    }

    /**
     * An album is searched with its artist: "album artist".
     */
    @Override
    public String getKeyword() {
        if (musicSet.getId() == -5 && !TextUtils.isEmpty(musicSet.getArtist())) {
            return musicSet.getName() + " " + musicSet.getArtist();
        }
        return musicSet.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(musicSet, flags);
        dest.writeInt(applyAll ? 1 : 0);
    }

    public static final Creator<MusicSetArtworkRequest> CREATOR = new Creator<MusicSetArtworkRequest>() {
        @Override
        public MusicSetArtworkRequest createFromParcel(Parcel in) {
            MusicSetArtworkRequest request = new MusicSetArtworkRequest(in.readParcelable(MusicSet.class.getClassLoader()));
            request.applyAll = in.readInt() == 1;
            return request;
        }

        @Override
        public MusicSetArtworkRequest[] newArray(int size) {
            return new MusicSetArtworkRequest[size];
        }
    };
}
