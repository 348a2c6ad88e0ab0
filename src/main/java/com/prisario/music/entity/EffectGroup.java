/*
 * Holds one named effect preset so it can be passed between components as a Parcelable. Identity
 * is the id alone: equals and hashCode ignore the name and resources, so renaming a group does not
 * change which group it matches.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved sound-effect preset. Ids from 1 are the user's own; built-in groups have a name
 * resource and an icon.
 */
public class EffectGroup implements Parcelable {

    private int id;
    private String name;
    private int nameRes;
    private int iconRes;

    public EffectGroup(int id, String name, int nameRes, int iconRes) {
        this.id = id;
        this.name = name;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 0 when the group has only its own name. */
    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof EffectGroup && ((EffectGroup) o).id == id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: groups with equal ids share a hash.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in constructor argument order; createFromParcel depends on Java evaluating its
        // four reads left to right, so changing this order breaks unparcelling.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(nameRes);
        dest.writeInt(iconRes);
    }

    public static final Creator<EffectGroup> CREATOR = new Creator<EffectGroup>() {
        @Override
        public EffectGroup createFromParcel(Parcel in) {
            return new EffectGroup(in.readInt(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public EffectGroup[] newArray(int size) {
            return new EffectGroup[size];
        }
    };
}
