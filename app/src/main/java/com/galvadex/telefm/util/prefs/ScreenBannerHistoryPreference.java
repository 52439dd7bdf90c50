/*
 * Holds one ScreenBannerHistory in memory, persisted as a single string preference. The object
 * starts empty, and storage is read only when load() is called. save() serializes whatever object
 * is current, so changes made through get() are lost unless save() follows.
 */
package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

import com.galvadex.telefm.util.screenbanner.ScreenBannerHistory;

public class ScreenBannerHistoryPreference {
    private static final String DEFAULT_VALUE = "";
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    private ScreenBannerHistory screenBannerHistory;

    public ScreenBannerHistoryPreference(SharedPreferences preferences, String key) {
        this(preferences, key, DEFAULT_VALUE);
    }

    public ScreenBannerHistoryPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;

        // Create empty
        screenBannerHistory = new ScreenBannerHistory();
    }

    public ScreenBannerHistory get() {    // return local
        return screenBannerHistory;
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Swaps the held reference without writing. The caller's object is then shared, and a later
     * save() stores its state.
     */
    public void set(ScreenBannerHistory _history) {
        this.screenBannerHistory = _history;
    }

    /**
     * Deserializes into the existing object rather than creating a new one. When the key is
     * absent, defaultValue is passed in.
     */
    public void load() {
        screenBannerHistory.deserializeFromString(preferences.getString(key, defaultValue));
    }

    public void save(ScreenBannerHistory _history) {
        // Set local
        screenBannerHistory = _history;

        // Save to preferences
        preferences.edit().putString(key, screenBannerHistory.serializeToString()).apply();
    }

    public void save() {
        // Save to preferences
        preferences.edit().putString(key, screenBannerHistory.serializeToString()).apply();
    }

    /**
     * The held history is untouched, so get() keeps returning it.
     */
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
