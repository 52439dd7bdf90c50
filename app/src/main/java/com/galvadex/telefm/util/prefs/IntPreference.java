package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

/**
 * Int preference under one key, read from the store on every get().
 */
public class IntPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final int defaultValue;

    public IntPreference(SharedPreferences preferences, String key) {
        this(preferences, key, 0);
    }

    public IntPreference(SharedPreferences preferences, String key, int defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * The default while the key is absent.
     */
    public int get() {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Adds one to the stored value (to the default while the key is absent).
     */
    public void inc() {
        set(get() + 1);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
