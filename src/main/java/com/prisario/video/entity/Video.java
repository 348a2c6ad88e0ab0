/*
 * Holds one media-store video and carries it between components as a Parcelable. The parcel
 * constructor and writeToParcel use one fixed field order, and CREATOR builds instances through
 * that constructor. Identity goes by file path alone, so equals and hashCode ignore the id and
 * every other field.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the media store: its row id, file, title, length in ms and size in bytes
 * (0 or less when the store does not know them).
 */
public class Video implements Parcelable {
    /**
     * The media store's row id, carried along but not used by equals.
     */
    private long id;
    private String path;
    private String title;
    private long duration;
    private long size;
    // Seconds since 1970, as the media store keeps it.
    private long dateModified;
    private long bucketId;

    public Video() {
    }

    /**
     * The read order must match writeToParcel exactly: id, path, title, duration, size,
     * dateModified and bucketId. A new field has to go in at the same position in both methods.
     */
    protected Video(Parcel in) {
        this.id = in.readLong();
        // readString and writeString carry null, so a video with no path or title survives the
        // parcel.
        this.path = in.readString();
        this.title = in.readString();
        this.duration = in.readLong();
        this.size = in.readLong();
        this.dateModified = in.readLong();
        this.bucketId = in.readLong();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is mirrored by the parcel constructor.
        dest.writeLong(this.id);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeLong(this.duration);
        dest.writeLong(this.size);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.bucketId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two videos with ids 5 and 9 but the same path are equal. A video whose path is
        // null compares unequal to anything.
        return o instanceof Video && this.path != null && this.path.equals(((Video) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes only the path, which agrees with equals: equal paths give equal hashes. A null
        // path hashes to 0.
        return this.path != null ? this.path.hashCode() : 0;
    }
}
