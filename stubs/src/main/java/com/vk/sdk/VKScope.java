// Stands in for com.vk.sdk.VKScope (VK Android SDK; the served 1.6+ AARs lack the 1.3 calls the app mixes in):
// the access rights a login asks for.
package com.vk.sdk;

public final class VKScope {
    public static final String FRIENDS = "friends";
    public static final String WALL = "wall";
    public static final String PHOTOS = "photos";

    private VKScope() {
    }
}
