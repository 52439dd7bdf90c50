/*
 * Gson model for one partner JSON object with its list of packages. Fields marked @Nullable may be
 * missing from the JSON, while id and weight are primitives and stay 0 when absent.
 */
package com.galvadex.telefm.pojo.parnters;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Partner {
    @SerializedName("email") @Nullable public String email;
    @SerializedName("id") public int id;
    @SerializedName("logo") @Nullable public String logo;
    @SerializedName("name") @Nullable public String name;
    @SerializedName("phone") @Nullable public String phone;
    @SerializedName("site") @Nullable public String site;
    @SerializedName("weight") public int weight;

    @SerializedName("packages") public List<PartnerPackage> packages;
}
