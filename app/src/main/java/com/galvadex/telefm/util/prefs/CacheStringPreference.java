package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

/**
 * String preference that is read lazily on the first get() and cached after that.
 */
public class CacheStringPreference {
    private static final String DEFAULT_VALUE = "";
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    private String localValue;
    private boolean isLocalSet;

    public CacheStringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;

        this.localValue = null;
        isLocalSet = false;
    }

    /**
     * Returns null while the key is absent and nothing has been set. Once cached, the store is not
     * read again.
     */
    public String get() {
        // If value is requested but local cache is not set yet and preference exists, get preference and store to local
        if (!isLocalSet && preferences.contains(key)) {
            localValue = preferences.getString(key, defaultValue);
            isLocalSet = true;
        }

        return localValue;  // Return local cache value, may be null
    }

    /**
     * Stays true after the first cached read, even if the key is later removed by another writer.
     */
    public boolean isSet() {
        return isLocalSet ? true : preferences.contains(key);
    }

    /**
     * null is ignored and leaves both the cache and the store unchanged; use delete() to clear.
     */
    public void set(String value) {
        // If value is set nor null, cache value and overwrite preference
        if (value != null) {
            localValue = value;
            isLocalSet = true;

            preferences.edit().putString(key, value).apply();
        }
    }

    public void delete() {
        localValue = null;
        isLocalSet = false;

        preferences.edit().remove(key).apply();
    }
}
