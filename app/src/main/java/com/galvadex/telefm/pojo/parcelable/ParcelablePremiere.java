/*
 * Wraps a Premiere so it can travel in an Android Parcel. writeToParcel flattens nine fields, and
 * the Parcel constructor rebuilds a fresh Premiere by reading them back in the same order, so the
 * two sequences must change together.
 */
package com.galvadex.telefm.pojo.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.pojo.premiere.Premiere;

public class ParcelablePremiere implements Parcelable {

    public Premiere premiere;

    public ParcelablePremiere(Premiere premiere) {
        this.premiere = premiere;
    }

    // region Parcelable
    public static final Parcelable.Creator<ParcelablePremiere> CREATOR = new Parcelable.Creator<ParcelablePremiere>() {
        @Override
        public ParcelablePremiere createFromParcel(Parcel in) {
            return new ParcelablePremiere(in);
        }

        @Override
        public ParcelablePremiere[] newArray(int size) {
            return new ParcelablePremiere[size];
        }
    };

    /**
     * Any field Premiere has beyond these nine keeps its default in the rebuilt object.
     */
    protected ParcelablePremiere(Parcel in) {
        premiere = new Premiere();
        this.premiere.channelName = in.readString();
        this.premiere.genreName = in.readString();
        this.premiere.image = in.readString();
        this.premiere.imageSmall = in.readString();
        this.premiere.position = in.readInt();
        this.premiere.premiereId = in.readInt();
        this.premiere.timeStart = in.readLong();
        this.premiere.title = in.readString();
        this.premiere.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(premiere.channelName);
        dest.writeString(premiere.genreName);
        dest.writeString(premiere.image);
        dest.writeString(premiere.imageSmall);
        // Null boxed numbers are written as 0, so after a round trip position, premiereId and
        // timeStart come back as 0, never null.
        dest.writeInt(premiere.position == null ? 0 : premiere.position);
        dest.writeInt(premiere.premiereId == null ? 0 : premiere.premiereId);
        dest.writeLong(premiere.timeStart == null ? 0 : premiere.timeStart);
        dest.writeString(premiere.title);
        dest.writeString(premiere.url);
    }
    // endregion
}
