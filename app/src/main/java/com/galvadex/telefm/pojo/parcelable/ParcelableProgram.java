/*
 * Wraps a Program so it can travel in an Android Parcel. writeToParcel writes thirty fields as
 * longs, ints and strings, and the Parcel constructor reads them into a new Program in exactly
 * that sequence. A field added, removed or reordered on one side must match on the other, or every
 * later value is read from the wrong slot. Boolean fields travel as ints, 1 for true and 0 for
 * false.
 */
package com.galvadex.telefm.pojo.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.pojo.Program;

public class ParcelableProgram implements Parcelable {

    public Program program;

    // region Parcelable
    public static final Parcelable.Creator<ParcelableProgram> CREATOR = new Parcelable.Creator<ParcelableProgram>() {
        @Override
        public ParcelableProgram createFromParcel(Parcel in) {
            return new ParcelableProgram(in);
        }

        @Override
        public ParcelableProgram[] newArray(int size) {
            return new ParcelableProgram[size];
        }
    };

    public ParcelableProgram(Program program) {
        this.program = program;
    }

    /**
     * Creates a new Program and fills its thirty fields in the order writeToParcel writes them;
     * any Program field outside this list keeps its default value.
     */
    protected ParcelableProgram(Parcel in) {
        program = new Program();
        program.id = in.readLong();
        program.programId = in.readLong();
        program.entityId = in.readLong();
        program.name = in.readString();
        program.imageUrl = in.readString();
        program.imageUrlSource = in.readString();
        program.channelId = in.readInt();
        program.offline = in.readInt();
        program.channelTitle = in.readString();
        program.genreId = in.readInt();
        program.genreTypeId = in.readInt();
        program.airCount = in.readInt();
        program.genreType = in.readString();
        program.genreColor = in.readString();
        program.broadcast = in.readString();
        program.broadcast_html = in.readString();
        program.startsAt = in.readLong();
        program.finishesAt = in.readLong();
        program.channelLogoBlack = in.readString();
        program.channelLogoWhite = in.readString();
        program.flagProgramIsNew = in.readInt();
        program.flagProgramIsLive = in.readInt();
        program.off = in.readInt();
        program.channelOnlyUserTitle = in.readString();
        // A boolean comes back true only when the stored int is exactly 1, matching the 1 or 0
        // written for it.
        program.setAlarm = in.readInt() == 1;
        program.alarmTimeShift = in.readLong();
        program.miChannelId = in.readInt();
        program.hasFreeBroadcast = in.readInt() == 1;
        program.hasPaidMiBroadcast = in.readInt() == 1;
        program.hasBlockedBroadcast = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Dereferences program directly, so the wrapper must hold a non-null Program before it is
        // parcelled.
        dest.writeLong(program.id);
        dest.writeLong(program.programId);
        dest.writeLong(program.entityId);
        dest.writeString(program.name);
        dest.writeString(program.imageUrl);
        dest.writeString(program.imageUrlSource);
        dest.writeInt(program.channelId);
        dest.writeInt(program.offline);
        dest.writeString(program.channelTitle);
        dest.writeInt(program.genreId);
        dest.writeInt(program.genreTypeId);
        dest.writeInt(program.airCount);
        dest.writeString(program.genreType);
        dest.writeString(program.genreColor);
        dest.writeString(program.broadcast);
        dest.writeString(program.broadcast_html);
        dest.writeLong(program.startsAt);
        dest.writeLong(program.finishesAt);
        dest.writeString(program.channelLogoBlack);
        dest.writeString(program.channelLogoWhite);
        dest.writeInt(program.flagProgramIsNew);
        dest.writeInt(program.flagProgramIsLive);
        dest.writeInt(program.off);
        dest.writeString(program.channelOnlyUserTitle);
        // Each boolean is encoded as 1 or 0 so the reader can decode it with == 1.
        dest.writeInt(program.setAlarm ? 1 : 0);
        dest.writeLong(program.alarmTimeShift);
        dest.writeInt(program.miChannelId);
        dest.writeInt(program.hasFreeBroadcast ? 1 : 0);
        dest.writeInt(program.hasPaidMiBroadcast ? 1 : 0);
        dest.writeInt(program.hasBlockedBroadcast ? 1 : 0);
    }
    // endregion
}
