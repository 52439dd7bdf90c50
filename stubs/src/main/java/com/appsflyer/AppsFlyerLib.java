// Stands in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK 1.x/2.x; no served version has the static
// sendTracking): the launch is written to the log only.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private AppsFlyerLib() {
    }

    public static void sendTracking(Context context) {
        Log.d("AppsFlyerLib", "launch of " + context.getPackageName());
    }
}
