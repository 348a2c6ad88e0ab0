/*
 * Models one library song as a mutable bean that can be parcelled and copied. The title, artist,
 * album and path setters turn null into an empty string, so those fields set through them are
 * never null. Identity is the id only: equals and hashCode ignore every other field, so two
 * instances for the same song, including the separate instance from copyForNext, are equal and
 * collide in sets and maps. copyFrom, writeToParcel and the Parcel constructor each list the
 * fields by hand, so a new field must be added to all three to survive copying and parcelling.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * One song of the library. Equality is by id, so a probe built with new Music(id) matches the
 * stored item.
 */
public class Music implements Parcelable, MediaItem {

    /**
     * -1 marks a song without a store id; isValid and isMediaStoreItem both need an id above 0.
     */
    private int id = -1;
    private String title = "";
    private String artist = "";
    private String album = "";
    private long albumId;
    /**
     * Unlike the other text fields, genre has no null guard and may stay null.
     */
    private String genre;
    private int duration;
    private String path = "";
    private long size;
    private long dateAdded;
    private int year;
    private String albumArt;
    private String lyricPath;
    private int lyricOffset;
    private boolean favorite;
    private int deleteStatus;
    private long deleteTime;
    private int playCount;
    private long lastPlayed;
    /**
     * Defaults to true, but isMediaStoreItem also requires a positive id.
     */
    private boolean mediaStoreItem = true;

    public Music() {
    }

    public Music(int id) {
        this.id = id;
    }

    /** Never null: id -1 with empty title and path. */
    public static Music empty() {
        return new Music(-1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null becomes empty so callers can concatenate or compare the title without a null check.
        this.title = title == null ? "" : title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist == null ? "" : artist;
    }

    public boolean hasArtist() {
        // False for an empty artist and for the literal <unknown> placeholder, which getSearchKey
        // then leaves out.
        return !TextUtils.isEmpty(artist) && !"<unknown>".equals(artist);
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album == null ? "" : album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /** The key that groups the songs of one album (set -5 is named by it). */
    public String getAlbumKey() {
        // Returns the album name, so two albums with the same name but different albumId fall into
        // one group.
        return album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** A song of unknown length cannot be sought. */
    public boolean isSeekable() {
        return duration > 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getDisplayName() {
        // Example: /music/a.mp3 gives a.mp3; the default empty path gives an empty name.
        return new File(path).getName();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    /** Lyric timing shift in ms. */
    public int getLyricOffset() {
        return lyricOffset;
    }

    public void setLyricOffset(int lyricOffset) {
        this.lyricOffset = lyricOffset;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** 0 normal, 1 restored, 2 in the deleted list (set -15). */
    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    /** True when the id is the media store's id of the file. */
    public boolean isMediaStoreItem() {
        // Example: a song with the flag true but id 0 or -1 is not treated as a store item.
        return mediaStoreItem && id > 0;
    }

    public void setMediaStoreItem(boolean mediaStoreItem) {
        this.mediaStoreItem = mediaStoreItem;
    }

    public boolean isValid() {
        // Needs both a positive id and a non-empty path; a probe from new Music(5) is not valid
        // because its path is empty.
        return id > 0 && !TextUtils.isEmpty(path);
    }

    /** Words for a lyric or cover search: title and artist. */
    public String getSearchKey() {
        // Example: title Song and artist Band give Song Band; with artist <unknown> only Song.
        return hasArtist() ? title + " " + artist : title;
    }

    /** "artist - album" line under the title. */
    public String getDetail() {
        // Example: artist Band and album Live give Band - Live.
        return artist + " - " + album;
    }

    /** Takes every field of another instance of the same song. */
    public void copyFrom(Music other) {
        // A null source leaves this instance unchanged.
        if (other == null) {
            return;
        }
        this.id = other.id;
        this.title = other.title;
        this.artist = other.artist;
        this.album = other.album;
        this.albumId = other.albumId;
        this.genre = other.genre;
        this.duration = other.duration;
        this.path = other.path;
        this.size = other.size;
        this.dateAdded = other.dateAdded;
        this.albumArt = other.albumArt;
        this.lyricPath = other.lyricPath;
        this.lyricOffset = other.lyricOffset;
        this.favorite = other.favorite;
        this.deleteStatus = other.deleteStatus;
        this.deleteTime = other.deleteTime;
        this.playCount = other.playCount;
        this.lastPlayed = other.lastPlayed;
        this.mediaStoreItem = other.mediaStoreItem;
    }

    public Music copy() {
        // Built with the no-argument constructor and then filled, so the copy takes the source's
        // id and is equal to it.
        Music music = new Music();
        music.copyFrom(this);
        return music;
    }

    /** The copy queued by "play next"; a separate instance so the queue may hold the song twice. */
    public Music copyForNext() {
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        // Two queue entries made by copyForNext equal each other, so list searches by equals
        // return the first of them.
        return this == o || (o instanceof Music && ((Music) o).id == id);
    }

    @Override
    public int hashCode() {
        // Returns the id so that equal songs share a hash, as the HashSet lookups in the scan
        // require.
        return id;
    }

    @Override
    public String toString() {
        return "Music{" + id + ", " + title + ", " + path + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(genre);
        dest.writeInt(duration);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeString(albumArt);
        dest.writeString(lyricPath);
        dest.writeInt(lyricOffset);
        // Booleans go as 1 or 0; the Parcel constructor treats only 1 as true.
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(deleteStatus);
        dest.writeLong(deleteTime);
        dest.writeInt(playCount);
        dest.writeLong(lastPlayed);
        dest.writeInt(mediaStoreItem ? 1 : 0);
    }

    protected Music(Parcel in) {
        // Reads must follow writeToParcel exactly, field for field and type for type; one mismatch
        // shifts every later value.
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        genre = in.readString();
        duration = in.readInt();
        path = in.readString();
        size = in.readLong();
        dateAdded = in.readLong();
        albumArt = in.readString();
        lyricPath = in.readString();
        lyricOffset = in.readInt();
        favorite = in.readInt() == 1;
        deleteStatus = in.readInt();
        deleteTime = in.readLong();
        playCount = in.readInt();
        lastPlayed = in.readLong();
        mediaStoreItem = in.readInt() == 1;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            // Delegates to the protected constructor so the read order lives in one place.
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
