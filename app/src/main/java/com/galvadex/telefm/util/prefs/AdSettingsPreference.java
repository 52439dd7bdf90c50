package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

import com.galvadex.telefm.ad.AdSettings;
import com.google.gson.Gson;

/**
 * Keeps AdSettings as JSON under one key, with an in-memory copy in front of it.
 */
public class AdSettingsPreference {
    private static final String DEFAULT_VALUE = "";  // AdSettings default value
    private final SharedPreferences preferences;
    private final String key;

    private AdSettings adSettings;

    public AdSettingsPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;

        // Init from persistment storage
        init();
    }

    /**
     * After this runs the key always exists; missing or unreadable data is replaced by a new
     * default object.
     */
    private void init() {// Init from persistment storage
        if (!isSet()) { // No value
            set(create());
        }
        else {
            // Get value from persistment storage
            if (get() == null) {    // Empty or incorrect data
                set(create());
            }
            else {  // Data is OK
                adSettings = get();
            }
        }
    }

    private AdSettings create() {
        return new AdSettings();
    }

    /**
     * Only a non-null result is cached. A null parse is retried on every call.
     */
    public AdSettings get() {
        // Get cached local value
        if (adSettings == null) {
            adSettings = new Gson().fromJson(preferences.getString(key, DEFAULT_VALUE), AdSettings.class);
        }

        return adSettings;
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Only adv and lastRequestTime go into the cached instance, while the JSON is written from the
     * whole argument. A null argument throws here.
     */
    public void set(AdSettings adSettings) {
        // Cache object locally
        this.adSettings = new AdSettings(adSettings.adv, adSettings.lastRequestTime);

        // Insert persistent preference
        preferences.edit().putString(key, new Gson().toJson(adSettings)).apply();
    }

    /**
     * The cache is cleared so the next get() parses the store again.
     */
    public void delete() {
        // Nullify local cache
        adSettings = null;

        // Delete persistent preference
        preferences.edit().remove(key).apply();
    }
}
