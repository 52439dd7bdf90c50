// Stands in for com.vk.sdk.VKSdk (VK Android SDK; the app mixes the 1.3 calls initialize(listener, appId) and
// authorize with the 1.6 calls initialize(context), login and onActivityResult, which no served version has
// together): there is no VK login here. No one is logged in; a 1.3-style authorize tells the listener that
// access was denied, and a 1.6-style login opens VKServiceActivity, which ends cancelled, so onActivityResult
// reports the cancel to its callback.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public final class VKSdk {
    static final int LOGIN_REQUEST_CODE = 10485;

    private static VKSdkListener listener;

    private VKSdk() {
    }

    public static void initialize(VKSdkListener sdkListener, String vkAppId) {
        listener = sdkListener;
    }

    public static void initialize(Context applicationContext) {
    }

    public static boolean isLoggedIn() {
        return false;
    }

    public static void authorize(String... scope) {
        final VKSdkListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onAccessDenied(new VKError(VKError.VK_CANCELED)));
        }
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), LOGIN_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        callback.onError(new VKError(VKError.VK_CANCELED));
        return true;
    }
}
