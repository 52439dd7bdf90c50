/*
 * Channel header data, bound by Gson through the short keys and also built by JSONParser, which
 * creates it in this package and writes the public fields directly. The defaults mark absent data:
 * null strings, id -1 and no screenshots.
 */
package com.galvadex.telefm.json;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo {
    @SerializedName("ct")
    public String  mChannelTitle = null;

    @SerializedName("logo_white")
    public String  mChannelIconUrl = null;

    @SerializedName("logo_black")
    public String  mChannelIconUrlBlack = null;

    public boolean mScreenshotsAvailable = false;

    @SerializedName("i")
    public int     mChannelId = -1;

    ChannelInfo() {
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getChannelTitle() {
        return mChannelTitle;
    }

    // the icon is always requested as png instead of jpg
    public String getChannelIconUrl() {
        // String.replace swaps every ".jpg" occurrence, not only a suffix, and a null URL comes
        // back as null.
        return mChannelIconUrl ==null ? null : mChannelIconUrl.replace(".jpg", ".png");
    }

    public boolean screenshotsAvailable() {
        return mScreenshotsAvailable;
    }
}
