/*
 * Describes a TV channel read by Gson, with serialized names mapping the JSON keys for the logos,
 * the play flag and the schedule flag, plus package data for partner broadcasts. The broadcast
 * checks combine availableForPlay with packagePartnerType codes. getBroadcastURL, getMiNumber and
 * getNTVURL read from packageChannelData when it is present, and getThemedLogo picks a logo by the
 * current app theme. Equality and hashing use only id, so a copy from getCopy, or another channel
 * with the same id, compares equal.
 */
package com.galvadex.telefm.pojo.dictionaries;

import android.support.annotation.Nullable;

import com.galvadex.telefm.pojo.parnters.PackageChannelData;
import com.galvadex.telefm.util.themes.AppTheme;
import com.google.gson.annotations.SerializedName;

public class Channel {
    public String name;
    public int id;
    public int category;
    @Nullable
    public String userTitle;
    public String broadcast_html;
    @SerializedName("logo_white")
    public String logoWhite;
    @SerializedName("logo_black")
    public String logoBlack;
    public PackageChannelData packageChannelData;
    public boolean isAdded;
    public int packagePartnerType;
    @SerializedName("play")
    public int availableForPlay;
    @SerializedName("no_schedule")
    private int noSchedule;
    private int hd;


    /**
     * The dark theme gets the white logo and the light theme the black one; either may be null if
     * the JSON lacked it.
     */
    public String getThemedLogo() {
        if (AppTheme.getInstance().isDarkThemeIsSet()) { //if dark
            return logoWhite;
        } else { //if light
            return logoBlack;
        }
    }

    public boolean hasUserTitle() {
        return (userTitle != null && !userTitle.isEmpty());
    }

    /**
     * True if any of the three checks holds; the HTML check ignores availableForPlay, so a channel
     * with broadcast_html set counts even when play is 0.
     */
    public boolean hasFreeBroadcast() {
        return hasFreeBroadcastPackage() || hasHTMLFreeBroadcast() || hasFreeGPMPackage();
    }

    private boolean hasFreeBroadcastPackage() {
        return availableForPlay == 1 && packagePartnerType == 0;
    }

    private boolean hasFreeGPMPackage() {
        return availableForPlay == 1 && packagePartnerType == 5;
    }

    private boolean hasHTMLFreeBroadcast() {
        return broadcast_html != null && !broadcast_html.isEmpty();
    }

    public boolean hasPaidMiBroadcast() {
        return availableForPlay == 1 && packagePartnerType == 1;
    }

    public boolean hasBlockedBroadcast() {
        // When play is 1, codes 4 and -1 both count as blocked.
        return availableForPlay == 1 && (packagePartnerType == 4 || packagePartnerType == -1);
    }

    //Проверка отсутствия трансляции
    public boolean hasNoBroadcast() {
        return availableForPlay == 0;
    }

    public String getBroadcastURL() {
        // Prefers gpm, falls back to broadcast, and returns null when there is no package data.
        return packageChannelData != null ? (packageChannelData.gpm != null ? packageChannelData.gpm : packageChannelData.broadcast) : null;
    }

    public String getBroadcastHTML() {
        return broadcast_html != null && !broadcast_html.isEmpty() ? broadcast_html : null;
    }

    public int getMiNumber(){
        // Returns 0 when the package data or microimpuls is missing, so 0 stands for absent.
        return packageChannelData != null && packageChannelData.microimpuls != null ? packageChannelData.microimpuls : 0;
    }

    public String getNTVURL(){
        return packageChannelData != null ? packageChannelData.url : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Channel channel = (Channel) o;
        // Only id is compared, matching hashCode below, so sets and map keys hold one Channel per
        // id.
        return id == channel.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isHd() {
        return this.hd == 1;
    }

    public boolean noSchedule() {
        return this.noSchedule == 1;
    }

    /**
     * Returns null for null input; packageChannelData is copied through
     * PackageChannelData.getCopy, and every other field by assignment.
     */
    public static Channel getCopy(Channel channel) {
        if (channel == null) return null;
        Channel newChannel = new Channel();
        newChannel.id = channel.id;
        newChannel.name = channel.name;
        newChannel.category = channel.category;
        newChannel.hd = channel.hd;
        newChannel.logoWhite = channel.logoWhite;
        newChannel.logoBlack = channel.logoBlack;
        newChannel.noSchedule = channel.noSchedule;
        newChannel.availableForPlay = channel.availableForPlay;
        newChannel.isAdded = channel.isAdded;
        newChannel.userTitle = channel.userTitle;
        newChannel.broadcast_html = channel.broadcast_html;
        newChannel.packagePartnerType = channel.packagePartnerType;
        newChannel.packageChannelData = PackageChannelData.getCopy(channel.packageChannelData);
        return newChannel;
    }
}
