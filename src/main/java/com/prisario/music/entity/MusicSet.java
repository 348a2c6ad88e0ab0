package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list of songs. For playlists the id is the playlist's own (1 favourites, above 1 user lists);
 * for the other sets it is the type (-1 all, -2 recently played, -3 recently added, -4 artist,
 * -5 album, -6 folder, -8 genre, -9 queue, -11 most played, -14 hidden folders, -15 deleted,
 * -16 directory) and the name picks the artist, album, genre or folder.
 */
public class MusicSet implements Parcelable {

    private int id;
    private String name;
    private String path;
    private String artist;
    private int count;
    private String coverPath;
    private int sort;
    private String tag;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static MusicSet allSongs() {
        return new MusicSet(-1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Folder sets keep their directory here. */
    public String getPath() {
        return path != null ? path : name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** A free mark for the screen that shows the set ("disabled" in the playlist chooser). */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void copyFrom(MusicSet other) {
        this.id = other.id;
        this.name = other.name;
        this.path = other.path;
        this.artist = other.artist;
        this.count = other.count;
        this.coverPath = other.coverPath;
        this.sort = other.sort;
        this.tag = other.tag;
    }

    /** Playlists are equal by id; the other sets by type and name. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicSet)) {
            return false;
        }
        MusicSet other = (MusicSet) o;
        if (other.id != id) {
            return false;
        }
        return id > 0 || (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return id > 0 || name == null ? id : 31 * id + name.hashCode();
    }

    @Override
    public String toString() {
        return "MusicSet{" + id + ", " + name + ", " + count + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(artist);
        dest.writeInt(count);
        dest.writeString(coverPath);
        dest.writeInt(sort);
    }

    protected MusicSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        artist = in.readString();
        count = in.readInt();
        coverPath = in.readString();
        sort = in.readInt();
    }

    public static final Creator<MusicSet> CREATOR = new Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel in) {
            return new MusicSet(in);
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };
}
