package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

/**
 * String preference under one key, read from the store on every get().
 */
public class StringPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    /**
     * get() gives "" while the key is absent; a null default is asked for with the other constructor.
     */
    public StringPreference(SharedPreferences preferences, String key) {
        this(preferences, key, "");
    }

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return preferences.getString(key, defaultValue);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Storing null removes the key, as SharedPreferences does.
     */
    public void set(String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
