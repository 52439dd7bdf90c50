/*
 * Describes one selectable video track that can be passed through a Parcel: a display name, a
 * bitrate, group and track indexes, and a type field with two named constants.
 */
package com.galvadex.telefm.ui.video.quality;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTrackItem implements Parcelable {

    public String name;
    public int bitrate;
    public int groupIndex;
    public int trackIndex;
    public int type;

    public static final int REGULAR_TYPE = 0;
    public static final int AUTO_TYPE = 1;

    /**
     * Fields start as null and zero, so type starts equal to REGULAR_TYPE.
     */
    public VideoTrackItem() {}

    /**
     * Reads the five fields in the exact order writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    public VideoTrackItem(Parcel in) {
        this.name = in.readString();
        this.bitrate = in.readInt();
        this.groupIndex = in.readInt();
        this.trackIndex = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<VideoTrackItem> CREATOR = new Creator<VideoTrackItem>() {
        @Override
        public VideoTrackItem createFromParcel(Parcel in) {
            return new VideoTrackItem(in);
        }

        @Override
        public VideoTrackItem[] newArray(int size) {
            return new VideoTrackItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.groupIndex);
        dest.writeInt(this.trackIndex);
        dest.writeInt(this.type);
    }
}
