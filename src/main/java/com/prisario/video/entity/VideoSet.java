/*
 * Describes a selectable group of videos by an id and a display name, and flattens it into a
 * Parcel so it can travel in intents or saved state. The parcel constructor reads the fields in
 * the same order writeToParcel writes them: the id as a long, then the name as a string.
 */
package com.prisario.video.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import audio.free.music.equalizer.musicplayer.R;

/**
 * A group of videos: all videos (id -1) or one folder (id = the media store's bucket id).
 */
public class VideoSet implements Parcelable {
    public static final long ID_ALL = -1;

    private long id;
    private String name;

    public VideoSet(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The read order must match writeToParcel, because reading the string before the long would
     * misread both fields.
     */
    protected VideoSet(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    /**
     * The set of all videos.
     */
    public static VideoSet createDefault(Context context) {
        return new VideoSet(ID_ALL, context.getString(R.string.video_all_videos));
    }

    /**
     * Parcel uses this to rebuild sets. newArray only allocates, leaving every slot null.
     */
    public static final Creator<VideoSet> CREATOR = new Creator<VideoSet>() {
        @Override
        public VideoSet createFromParcel(Parcel in) {
            return new VideoSet(in);
        }

        @Override
        public VideoSet[] newArray(int size) {
            return new VideoSet[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
