/*
 * Gson model pairing a channel id with its nested "data" object.
 */
package com.galvadex.telefm.pojo.parnters;

import com.google.gson.annotations.SerializedName;

public class PackageChannel {
    @SerializedName("id")
    public int id;
    @SerializedName("data")
    public PackageChannelData data;
}
