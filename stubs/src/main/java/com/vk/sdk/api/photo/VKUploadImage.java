// Stands in for com.vk.sdk.api.photo.VKUploadImage (VK Android SDK): an image to attach to a post.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    private final Bitmap image;
    private final VKImageParameters parameters;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
        this.parameters = parameters;
    }
}
