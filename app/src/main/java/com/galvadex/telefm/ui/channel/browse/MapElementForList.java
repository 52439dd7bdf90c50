/*
 * Holds a channel id and a boolean flag as a Parcelable, written as two ints (the id, then 1 or 0
 * for the flag) and read back in the same order.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.os.Parcel;
import android.os.Parcelable;

public class MapElementForList implements Parcelable{

    /**
     * Boxed types are used, but both values are unboxed when parcelled, so null is not supported
     * there.
     */
    Integer id;
    Boolean toAdd;

    public MapElementForList(Integer id, Boolean toAdd) {
        this.id = id;
        this.toAdd = toAdd;
    }

    /**
     * Reads must mirror writeToParcel field for field; any value other than 1 reads back as false.
     */
    protected MapElementForList(Parcel in) {
        id = in.readInt();
        toAdd = in.readInt()==1;
    }

    public static final Creator<MapElementForList> CREATOR = new Creator<MapElementForList>() {
        @Override
        public MapElementForList createFromParcel(Parcel in) {
            return new MapElementForList(in);
        }

        @Override
        public MapElementForList[] newArray(int size) {
            return new MapElementForList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id or toAdd throws NullPointerException here on unboxing.
        dest.writeInt(id);
        dest.writeInt(toAdd?1:0);
    }
}
