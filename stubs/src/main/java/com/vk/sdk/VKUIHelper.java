// Stands in for com.vk.sdk.VKUIHelper (VK Android SDK 1.3 style): keeps the activity on top, which the SDK's
// screens and the app's token storage use.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public final class VKUIHelper {
    private static Activity topActivity;

    private VKUIHelper() {
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void onCreate(Activity activity) {
        topActivity = activity;
    }

    public static void onResume(Activity activity) {
        topActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    /** Takes the results meant for VK's 1.3-style login screen; the stand-in starts none. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
