/*
 * Models one scheduled event as Gson fills it from server JSON, plus extra fields for alarm
 * settings and broadcast availability. Start and finish times are stored raw, and the getters
 * scale them by 1000. Integer flags become booleans by comparing with exactly 1. The offline code
 * decides which of three ids identifies the program. getProgramCopy builds a separate Program, so
 * one of the two can be changed without affecting the other.
 */
package com.galvadex.telefm.pojo;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class Program {

    /**
     * These are the nonzero values of offline that getCorrectProgramId and isOffline branch on.
     */
    public static final int OFFLINE_CARD = 1;
    public static final int AUTO_OFFLINE_CARD = 2;
    //data from server
    @SerializedName("event_id")
    public long id;
    @SerializedName("program_id")
    public long programId;
    @SerializedName("entity_id")
    public long entityId;
    @SerializedName("title")
    public String name;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("image_s")
    public String imageUrlSource;
    @SerializedName("channel_id")
    public int channelId;
    //0 - обычная программа, 1 - OFFLINE_CARD, 2 - AUTO_OFFLINE_CARD
    @SerializedName("is_offline")
    public int offline;
    @SerializedName("channel_name")
    @Nullable
    public String channelTitle;
    @SerializedName("genre_id")
    public int genreId;
    @SerializedName("genre_type")
    public int genreTypeId;
    @SerializedName("count")
    public int airCount;
    @Nullable
    public String genreType;
    @Nullable
    public String genreColor;
    @Nullable
    public String broadcast;
    //Строка с описанием трансляции. HTML формат.
    @Nullable
    public String broadcast_html;
    /**
     * Both times are raw server values; use getStartsAt and getFinishesAt for the scaled form, and
     * keep that in mind when writing these fields back.
     */
    @SerializedName("time_start")
    public long startsAt;
    @SerializedName("time_finish")
    public long finishesAt;
    @SerializedName("logo_black")
    @Nullable
    public String channelLogoBlack;
    @SerializedName("logo_white")
    @Nullable
    public String channelLogoWhite;
    @SerializedName("premiere")
    public int flagProgramIsNew;
    @SerializedName("live")
    public int flagProgramIsLive;
    public int off; //перерыв
    public String channelOnlyUserTitle;
    public boolean setAlarm;
    public long alarmTimeShift;
    //дополнительные данные
    public int miChannelId;
    //иконка  трансляции платного канала
    public boolean hasFreeBroadcast;
    public boolean hasPaidMiBroadcast;
    public boolean hasBlockedBroadcast;
    public int channelPackagePartnerType;

    /**
     * Only a value of exactly 1 counts, so 2 or -1 in off reads as no break.
     */
    public boolean isBreak() {
        return off == 1;
    }

    public boolean isLive() {
        return flagProgramIsLive == 1;
    }

    /**
     * Reads the premiere flag (JSON "premiere"), not a news field, and is true only for exactly 1.
     */
    public boolean isNews() {
        return flagProgramIsNew == 1;
    }

    /**
     * Multiplies the raw value by 1000, for example 1200 becomes 1200000; the field itself stays
     * unscaled.
     */
    public long getStartsAt() {
        return startsAt * 1000;
    }

    public long getFinishesAt() {
        return finishesAt * 1000;
    }

    /**
     * For offline 1 returns entityId, for 2 returns programId, and for 0 or any other value
     * returns id (event_id). For example, offline 2 with programId 77 gives 77.
     */
    public long getCorrectProgramId() {
        return offline == OFFLINE_CARD ? entityId : offline == AUTO_OFFLINE_CARD ? programId : id;
    }

    /**
     * Any nonzero code counts as offline, including values such as 3 for which getCorrectProgramId
     * still falls back to id.
     */
    public boolean isOffline() {
        return offline != 0;
    }

    public boolean hasFreeBroadcast() {
        return hasFreeBroadcast;
    }

    public boolean hasPaidMiBroadcast() {
        return hasPaidMiBroadcast;
    }

    public boolean hasBlockedBroadcast() {
        return hasBlockedBroadcast;
    }

    /**
     * Copies all fields one by one into a new object; a field added to the class must also be
     * added here, or copies silently lose it.
     */
    public Program getProgramCopy() {
        Program newProgram = new Program();

        newProgram.id = id;
        newProgram.programId = programId;
        newProgram.entityId = entityId;
        newProgram.name = name;
        newProgram.imageUrl = imageUrl;
        newProgram.imageUrlSource = imageUrlSource;
        newProgram.channelId = channelId;
        newProgram.offline = offline;
        newProgram.channelTitle = channelTitle;
        newProgram.genreId = genreId;
        newProgram.genreTypeId = genreTypeId;
        newProgram.airCount = airCount;
        newProgram.genreType = genreType;
        newProgram.genreColor = genreColor;
        newProgram.broadcast = broadcast;
        newProgram.broadcast_html = broadcast_html;
        newProgram.startsAt = startsAt;
        newProgram.finishesAt = finishesAt;
        newProgram.channelLogoBlack = channelLogoBlack;
        newProgram.channelLogoWhite = channelLogoWhite;
        newProgram.flagProgramIsNew = flagProgramIsNew;
        newProgram.flagProgramIsLive = flagProgramIsLive;
        newProgram.off = off;
        newProgram.channelOnlyUserTitle = channelOnlyUserTitle;
        newProgram.setAlarm = setAlarm;
        newProgram.alarmTimeShift = alarmTimeShift;
        newProgram.miChannelId = miChannelId;

        newProgram.hasFreeBroadcast = hasFreeBroadcast;
        newProgram.hasPaidMiBroadcast = hasPaidMiBroadcast;
        newProgram.hasBlockedBroadcast = hasBlockedBroadcast;
        newProgram.channelPackagePartnerType = channelPackagePartnerType;

        return newProgram;
    }
}
