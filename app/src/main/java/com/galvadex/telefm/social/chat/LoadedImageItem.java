package com.galvadex.telefm.social.chat;

import com.google.gson.annotations.SerializedName;

/**
 * One picture uploaded to the chat, as the upload answers it: the id to send with the message.
 */
public class LoadedImageItem {
    @SerializedName("image_id")
    private Integer imageId;

    public Integer getImageId() {
        return imageId;
    }
}
