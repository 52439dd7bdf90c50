/*
 * Gson model for a channel's "data" JSON object; microimpuls is a boxed Integer, so it stays null
 * when the key is absent.
 */
package com.galvadex.telefm.pojo.parnters;

import com.google.gson.annotations.SerializedName;

public class PackageChannelData {
    @SerializedName("broadcast") public String broadcast;
    @SerializedName("gpm") public String gpm;
    @SerializedName("microimpuls") public Integer microimpuls;
    @SerializedName("url") public String url;

    /**
     * Returns a new object holding the same field values, or null when given null.
     */
    public static PackageChannelData getCopy(PackageChannelData other) {
        PackageChannelData data = null;
        if (other != null) {
            data = new PackageChannelData();
            data.broadcast = other.broadcast;
            data.gpm = other.gpm;
            data.microimpuls = other.microimpuls;
            data.url = other.url;
        }
        return data;
    }
}
