/*
 * Parcels a PreviewNotification by writing its Preview fields in the same order and types as
 * ParcelablePreview and then adding the message string. The Parcel constructor reads the eleven
 * preview values first and the message last, then joins them into a new PreviewNotification. A
 * change to the order on one side must be made on the other.
 */
package com.galvadex.telefm.pojo.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.pojo.preview.Preview;
import com.galvadex.telefm.pojo.preview.PreviewNotification;

public class ParcelablePreviewNotification implements Parcelable {
    public PreviewNotification previewNotification;

    public ParcelablePreviewNotification(PreviewNotification previewNotification) {
        this.previewNotification = previewNotification;
    }

    protected ParcelablePreviewNotification(Parcel in) {
        Preview preview = new Preview();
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
        // The message is last in the layout, after is_subscribed, so it is read only after all
        // preview fields.
        String message = in.readString();
        previewNotification = new PreviewNotification(preview, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(previewNotification.preview.id);
        dest.writeString(previewNotification.preview.type);
        dest.writeString(previewNotification.preview.name);
        dest.writeInt(previewNotification.preview.date_year);
        dest.writeInt(previewNotification.preview.date_month);
        dest.writeInt(previewNotification.preview.date_day);
        dest.writeString(previewNotification.preview.image);
        dest.writeString(previewNotification.preview.image4x3);
        dest.writeInt(previewNotification.preview.channel_id);
        // A null entity_id is written as -1 because writeInt takes a primitive int and unboxing
        // null would throw a NullPointerException.
        dest.writeInt(previewNotification.preview.entity_id == null ? -1 : previewNotification.preview.entity_id);
        dest.writeInt(previewNotification.preview.is_subscribed);
        dest.writeString(previewNotification.message);
    }

    @SuppressWarnings("unused")
    public static final Creator<ParcelablePreviewNotification> CREATOR = new Creator<ParcelablePreviewNotification>() {
        @Override
        public ParcelablePreviewNotification createFromParcel(Parcel in) {
            return new ParcelablePreviewNotification(in);
        }

        @Override
        public ParcelablePreviewNotification[] newArray(int size) {
            return new ParcelablePreviewNotification[size];
        }
    };
}
