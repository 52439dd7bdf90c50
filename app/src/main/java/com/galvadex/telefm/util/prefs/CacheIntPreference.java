/*
 * Wraps an integer preference with an in-memory copy. The constructor and get() read storage into
 * localValue, set() writes to both, and getLocal() returns the copy without touching storage.
 */
package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

public class CacheIntPreference {
    private final SharedPreferences preferences;
    private final String key;
    private final int defaultValue;

    private int localValue;

    public CacheIntPreference(SharedPreferences preferences, String key) {
        this(preferences, key, 0);
    }

    public CacheIntPreference(SharedPreferences preferences, String key, int defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;

        this.localValue = preferences.getInt(key, defaultValue);
    }

    /**
     * Rereads storage on every call, so a value written elsewhere replaces the cached one.
     */
    public int get() {    // update local and return
        localValue = preferences.getInt(key, defaultValue);

        return getLocal();
    }

    public int getLocal() { // return cached value
        return localValue;
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(int pref_value) {
        // Set local cache
        this.localValue = pref_value;

        // Set preference
        preferences.edit().putInt(key, pref_value).apply();
    }

    /**
     * localValue is left unchanged. After delete, getLocal() still returns the old number, while
     * get() returns defaultValue (0 with the two-argument constructor).
     */
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
