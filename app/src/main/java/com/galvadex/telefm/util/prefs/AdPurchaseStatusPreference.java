package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.google.gson.Gson;

/**
 * Keeps an AdPurchaseStatus as JSON under one key, with an in-memory copy in front of it.
 */
public class AdPurchaseStatusPreference {
    private static final String DEFAULT_VALUE = "";  // AdPurchaseStatus default value
    private final SharedPreferences preferences;
    private final String key;

    private AdPurchaseStatus adPurchaseStatus;

    public AdPurchaseStatusPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;

        // Init from persistment storage
        init();
    }

    /**
     * After this runs the key always exists, because a missing or unreadable value is replaced by
     * a new default object.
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
                // get() has already cached the parsed object, so this assigns the same instance
                // again.
                adPurchaseStatus = get();
            }
        }
    }

    private AdPurchaseStatus create() {
        return new AdPurchaseStatus();
    }

    /**
     * A parsed non-null result is cached. While parsing yields null, each call reads the store
     * again.
     */
    public AdPurchaseStatus get() {
        // Get cached local value
        if (adPurchaseStatus == null) {
            adPurchaseStatus = new Gson().fromJson(preferences.getString(key, DEFAULT_VALUE), AdPurchaseStatus.class);
        }

        return adPurchaseStatus;
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * The cache holds a new instance built from the argument, not the argument itself. The stored
     * JSON is written from the argument.
     */
    public void set(AdPurchaseStatus adPurchaseStatus) {
        // Cache object locally
        this.adPurchaseStatus = new AdPurchaseStatus(adPurchaseStatus);

        // Insert persistent preference
        preferences.edit().putString(key, new Gson().toJson(adPurchaseStatus)).apply();
    }

    /**
     * Clearing the cache makes the next get() read from the store, which the edit has already
     * updated in memory.
     */
    public void delete() {
        // Nullify local cache
        adPurchaseStatus = null;

        // Delete persistent preference
        preferences.edit().remove(key).apply();
    }
}
