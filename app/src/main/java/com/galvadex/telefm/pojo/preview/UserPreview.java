/*
 * Wraps a Preview; channelTitle stays null until assigned after construction.
 */
package com.galvadex.telefm.pojo.preview;

public class UserPreview {

    public Preview preview;
    public String channelTitle;

    public UserPreview(Preview preview) {
        this.preview = preview;
    }
}
