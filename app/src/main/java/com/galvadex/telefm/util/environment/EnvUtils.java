/*
 * Reads one integer from resources and answers device-class questions by comparing it with fixed
 * thresholds. Call init first: until then the value stays 0, so every check reports a phone.
 */
package com.galvadex.telefm.util.environment;

import android.content.Context;

import com.galvadex.telefm.R;

public class EnvUtils {

    private static int isTablet = 0;

    public static void init(Context context) {
        isTablet = context.getResources().getInteger(R.integer.isTablet);
    }

    public static boolean isTablet() {
        return isTablet >= 600;
    }

    public static boolean is7InchTablet() {
        return isTablet == 600;
    }

    public static boolean is10InchTablet() {
        return isTablet >= 720;
    }

    public static String getDeviceType() {
        return isTablet >= 600 ? "tablet" : "phone";
    }

}
