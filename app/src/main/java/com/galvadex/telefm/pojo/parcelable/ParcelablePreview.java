/*
 * Wraps a Preview so it can pass through an Android Parcel. writeToParcel writes its fields in a
 * fixed order, and the Parcel constructor, called by CREATOR, reads them back in that same order.
 * The two orders must stay aligned field by field, because Parcel values carry no names and a swap
 * would shift every later read.
 */
package com.galvadex.telefm.pojo.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.pojo.preview.Preview;

public class ParcelablePreview implements Parcelable {
    public Preview preview;

    public ParcelablePreview(Preview preview) {
        this.preview = preview;
    }

    /**
     * Builds a fresh Preview from the parcel; each read must match the type and position of the
     * matching write in writeToParcel.
     */
    protected ParcelablePreview(Parcel in) {
        preview = new Preview();
        preview.id = in.readInt();
        preview.type = in.readString();
        preview.name = in.readString();
        preview.date_year = in.readInt();
        preview.date_month = in.readInt();
        preview.date_day = in.readInt();
        preview.image = in.readString();
        preview.image4x3 = in.readString();
        preview.channel_id = in.readInt();
        preview.entity_id = in.readInt();
        preview.is_subscribed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(preview.id);
        dest.writeString(preview.type);
        dest.writeString(preview.name);
        dest.writeInt(preview.date_year);
        dest.writeInt(preview.date_month);
        dest.writeInt(preview.date_day);
        dest.writeString(preview.image);
        dest.writeString(preview.image4x3);
        dest.writeInt(preview.channel_id);
        // entity_id is a nullable Integer, and passing null to writeInt would unbox it and throw,
        // so null is written as -1 instead.
        dest.writeInt(preview.entity_id == null ? -1 : preview.entity_id);
        dest.writeInt(preview.is_subscribed);
    }

    @SuppressWarnings("unused")
    public static final Creator<ParcelablePreview> CREATOR = new Creator<ParcelablePreview>() {
        @Override
        public ParcelablePreview createFromParcel(Parcel in) {
            return new ParcelablePreview(in);
        }

        @Override
        public ParcelablePreview[] newArray(int size) {
            return new ParcelablePreview[size];
        }
    };
}
