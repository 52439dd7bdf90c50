/*
 * Holds one preview record that Gson maps from JSON keys of the same names. entity_id is the only
 * boxed field, so a missing or null value stays null, while the int fields default to 0.
 */
package com.galvadex.telefm.pojo.preview;

import com.google.gson.annotations.SerializedName;

public class Preview {
    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("date_year")
    public int date_year;

    @SerializedName("date_month")
    public int date_month;

    @SerializedName("date_day")
    public int date_day;

    @SerializedName("image")
    public String image;

    @SerializedName("image4x3")
    public String image4x3;

    @SerializedName("channel_id")
    public int channel_id;

    @SerializedName("entity_id")
    public Integer entity_id;

    @SerializedName("is_subscribed")
    public int is_subscribed;
}
