package com.galvadex.telefm.second_screen.twitter;

import com.google.gson.annotations.SerializedName;

/**
 * A picture attached to a tweet.
 */
public class Medium {
    @SerializedName("media_url")
    private String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }
}
