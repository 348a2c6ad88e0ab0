/*
 * A lyric file entry with a name and a path, parcelable so it can travel in bundles and usable
 * wherever an OperationItem path is needed.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import entry.OperationItem;

/**
 * A lyric file on the device, as listed by the lyric browser.
 */
public class LyricFile implements Parcelable, OperationItem {

    private String name;
    private String path;

    public LyricFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Example: /sdcard/lyrics/a.lrc gives /sdcard/lyrics; a path with no parent part, such as
     * a.lrc, gives null, and a null path throws from the File constructor.
     */
    public String getParentPath() {
        return new File(path).getParent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads name then path, matching this order.
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            LyricFile file = new LyricFile();
            file.name = in.readString();
            file.path = in.readString();
            return file;
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
