/*
 * Wraps one SharedPreferences key as a boolean setting that callers read and change through get,
 * set, isSet and delete. Writes use apply(), so a change is seen in memory at once and reaches
 * disk in the background.
 */
package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

/**
 * Boolean preference under one key, read from the store on every get().
 */
public class BooleanPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key) {
        this(preferences, key, false);
    }

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * The default while the key is absent.
     */
    public boolean get() {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True even when the stored value equals the default, which comparing get() to the default
     * cannot tell.
     */
    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
