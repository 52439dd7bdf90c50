package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

import com.galvadex.telefm.util.permission.PermissionState;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * PermissionState as JSON with no cache. Every get() parses the store again.
 */
public class PermissionStatePreference {
    private static final String DEFAULT_VALUE = ""; // PermissionState default value
    private final SharedPreferences preferences;
    private final String key;

    /**
     * After construction the key always exists; absent or unparsable data is overwritten with a
     * default state.
     */
    public PermissionStatePreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;

        // Init from persistment storage
        if (!isSet()) { // No value
            init();
        }
        else {
            // Get value from persistment storage
            try {
                if (get() == null) {    // Empty or incorrect data
                    init();
                }
            }
            catch (JsonParseException e) {    // Unparsable data
                init();
            }
        }
    }

    private void init() { // Missing or invalid data is reset to a default state
        PermissionState permissionState = new PermissionState();
        set(permissionState);
    }

    /**
     * Returns a new object on each call, so changes to it are not kept until passed to set().
     */
    public PermissionState get() {
        return new Gson().fromJson(preferences.getString(key, DEFAULT_VALUE), PermissionState.class);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public void set(PermissionState _permissionState) {
        // Insert current preference and store it to storage
        preferences.edit().putString(key, new Gson().toJson(_permissionState)).apply();
    }

    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
