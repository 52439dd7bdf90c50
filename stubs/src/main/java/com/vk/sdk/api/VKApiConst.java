// Stands in for com.vk.sdk.api.VKApiConst (VK Android SDK): request parameter names.
package com.vk.sdk.api;

public final class VKApiConst {
    public static final String FIELDS = "fields";

    private VKApiConst() {
    }
}
