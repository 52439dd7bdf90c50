/*
 * Gson model for one partner package. @SerializedName maps JSON keys such as "partner_id" and
 * "tariff_id" onto camelCase fields, and the primitive fields stay 0 when a key is missing.
 */
package com.galvadex.telefm.pojo.parnters;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartnerPackage {
    @SerializedName("channels") public List<PackageChannel> channels;
    @SerializedName("children") @Nullable public List<Integer> children;
    @SerializedName("cod") @Nullable public String cod;
    @SerializedName("description") @Nullable public String description;
    @SerializedName("id") public int id;
    @SerializedName("microimpuls") public int microimpuls;
    @SerializedName("name") @Nullable public String name;
    @SerializedName("partner_id") public int partnerId;
    @SerializedName("price") @Nullable public String price;
    @SerializedName("tariff_id") @Nullable public String tariffId;
    @SerializedName("type") public int type;
    @SerializedName("url") @Nullable public String url;
}
