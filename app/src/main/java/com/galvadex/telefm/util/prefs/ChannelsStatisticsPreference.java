/*
 * Keeps one ChannelsStatistics object in memory and moves it to and from a single string
 * preference. Construction creates an empty object and reads nothing. load() fills the current
 * object from storage, and save() writes its serialized form back, so callers load before reading
 * and save after changing it.
 */
package com.galvadex.telefm.util.prefs;

import android.content.SharedPreferences;

import com.galvadex.telefm.util.collection.ChannelsStatistics;

public class ChannelsStatisticsPreference {
    private static final String DEFAULT_VALUE = "";
    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    private ChannelsStatistics channelsStatistics;

    public ChannelsStatisticsPreference(SharedPreferences preferences, String key) {
        this(preferences, key, DEFAULT_VALUE);
    }

    public ChannelsStatisticsPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;

        // Create empty
        channelsStatistics = new ChannelsStatistics();
    }

    public ChannelsStatistics get() {    // return local
        return channelsStatistics;
    }

    public boolean isSet() {
        return preferences.contains(key);
    }

    /**
     * Replaces only the in-memory object; nothing is stored until save() runs.
     */
    public void set(ChannelsStatistics _statistics) {
        this.channelsStatistics = _statistics;
    }

    /**
     * Fills the object held now in place. After set(), that caller's object is the one filled. If
     * the key is missing, defaultValue is deserialized instead.
     */
    public void load() {
        channelsStatistics.deserializeFromString(preferences.getString(key, defaultValue));
    }

    public void save(ChannelsStatistics _statistics) {
        // Set local
        channelsStatistics = _statistics;

        // Save to preferences
        preferences.edit().putString(key, channelsStatistics.serializeToString()).apply();
    }

    public void save() {
        // Save to preferences
        preferences.edit().putString(key, channelsStatistics.serializeToString()).apply();
    }

    /**
     * The in-memory statistics are kept, so get() still returns them after the key is removed.
     */
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
