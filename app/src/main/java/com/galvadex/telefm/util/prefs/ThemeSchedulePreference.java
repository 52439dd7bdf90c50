/*
 * Stores a ThemeSchedule as JSON under one key and caches the parsed object. The constructor
 * writes a new empty schedule when the key is missing or its JSON parses to null, so later reads
 * find a value. get() parses storage only while nothing is cached, and set() replaces the cache
 * and persists.
 */
package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

import com.galvadex.telefm.pojo.themeschedule.ThemeSchedule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeSchedulePreference {
    private static final String DEFAULT_VALUE = ""; // ThemeSchedule default value
    private final SharedPreferences preferences;
    private final String key;

    // Cached object
    private ThemeSchedule localThemeSchedule;


    public ThemeSchedulePreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;

        // Init from persistment storage
        if (!isSet()) { // No value
            init();
        }
        else {
            // Get value from persistment storage
            if (get() == null) {    // Empty or incorrect data
                init();
            }
        }
    }

    private void init() {
        ThemeSchedule emptySchedule = new ThemeSchedule();
        set(emptySchedule);
    }

    /**
     * Returns the cached reference itself. Changes made to it show in later get() calls, but they
     * reach storage only through set().
     */
    public ThemeSchedule get() {
        if (localThemeSchedule != null) {
            return localThemeSchedule;
        }
        else {
            Type type = new TypeToken<ThemeSchedule>() {
            }.getType();
            // Get data from storage
            localThemeSchedule = new Gson().fromJson(preferences.getString(key, DEFAULT_VALUE), type);

            // Return fresh data
            return localThemeSchedule;
        }
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(ThemeSchedule _themeSchedule) {
        // Cache current preference locally
        localThemeSchedule = _themeSchedule;

        // Insert current preference and store it to storage
        preferences.edit().putString(key, new Gson().toJson(_themeSchedule)).apply();
    }

    /**
     * The cached schedule is kept, so get() still returns it after removal.
     */
    public void delete() {
        preferences.edit().remove(key).apply();
    }

    /**
     * Pads each part to two digits, e.g. 9 and 5 give "09:05".
     */
    public static String getFormatedTime(int hours, int minutes) {
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Edits the cached schedule in place, then set() persists the whole object.
     */
    public void setActive(boolean _active) {
        ThemeSchedule currentPref = get();
        currentPref.active = _active;
        set(currentPref);
    }
}
