// Stands in for com.vk.sdk.VKAccessToken (VK Android SDK): a VK login's token, kept in the shared preferences
// under a key of the app's choosing.
package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

public class VKAccessToken {
    public String accessToken;

    public VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        return token == null ? null : new VKAccessToken(token);
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, accessToken).apply();
    }
}
