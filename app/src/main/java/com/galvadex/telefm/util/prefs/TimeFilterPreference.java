/*
 * Stores a list of TimeFilterRange as JSON under one key, with no in-memory copy. The Context is
 * used only to build the default list, which is written when the key is missing or its JSON parses
 * to null.
 */
package com.galvadex.telefm.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.pojo.filter.TimeFilter;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimeFilterPreference {
    private static final String DEFAULT_VALUE = "";
    private final SharedPreferences preferences;
    private final String key;

    public TimeFilterPreference(SharedPreferences preferences, String key, Context context) {
        this.preferences = preferences;
        this.key = key;

        if (!isSet()) { // No value
            init(context);
        }
        else {
            // Get value from persistment storage
            if (get() == null) {    // Empty or incorrect data
                init(context);
            }
        }
    }

    private void init(Context context) { // Missing or invalid data is reset to the default time filter list
        TimeFilter timeFilter = new TimeFilter(context);
        set(timeFilter.getList());
    }

    /**
     * Parses storage on every call, so each call returns a new list. Edits to it persist only
     * after passing it to set(). The TypeToken keeps the element type Gson needs.
     */
    public List<TimeFilterRange> get() {
        Type type = new TypeToken<ArrayList<TimeFilterRange>>(){}.getType();
        return new Gson().fromJson(preferences.getString(key, DEFAULT_VALUE), type);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Overwrites the whole stored list. apply() makes the new value visible at once and writes to
     * disk asynchronously.
     */
    public void set(List<TimeFilterRange> list) {
        // Insert current preference and store it to storage
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
