// Stands in for com.facebook.FacebookSdk (Facebook Android SDK 4.x; the served SDK is the real login service,
// which cannot be had here): nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
