/*
 * Gson fills this type from a tweet's user object.
 */
package com.galvadex.telefm.second_screen.twitter;

import com.google.gson.annotations.SerializedName;

/**
 * The author of a tweet.
 */
public class User {
    private String name;
    /**
     * Maps the @-handle, as opposed to name, the display name.
     */
    @SerializedName("screen_name")
    private String screenName;
    @SerializedName("profile_image_url")
    private String profileImageUrl;

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
