// Stands in for com.vk.sdk.api.model.VKApiUserFull (VK Android SDK): a VK user's profile.
package com.vk.sdk.api.model;

public class VKApiUserFull {
    public int id;
    public String first_name;
    public String last_name;
    public String photo_200;
}
