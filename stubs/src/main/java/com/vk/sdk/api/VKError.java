// Stands in for com.vk.sdk.api.VKError (VK Android SDK): why a VK call failed.
package com.vk.sdk.api;

public class VKError {
    public static final int VK_CANCELED = -102;
    public static final int VK_REQUEST_NOT_PREPARED = -104;

    public final int errorCode;
    public String errorMessage;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorCode == VK_CANCELED ? "Operation was canceled" : "VK is not available";
    }

    @Override
    public String toString() {
        return "VKError " + errorCode + ": " + errorMessage;
    }
}
