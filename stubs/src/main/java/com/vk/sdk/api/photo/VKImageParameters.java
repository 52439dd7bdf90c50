// Stands in for com.vk.sdk.api.photo.VKImageParameters (VK Android SDK): the format an image is uploaded in.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    private final String format;

    private VKImageParameters(String format) {
        this.format = format;
    }

    public static VKImageParameters pngImage() {
        return new VKImageParameters("png");
    }
}
