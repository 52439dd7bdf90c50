/*
 * Reads an int city index stored under a fixed key in the app's default shared preferences, and
 * returns -1 when the key is absent.
 */
package com.galvadex.telefm.ui.start_screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OldCityUpdate {
    private static final String KEY_PREF_CITY_INDEX = "pref_city_index";

    public static int getSelectedCityIndex(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(KEY_PREF_CITY_INDEX, -1);
    }
}
