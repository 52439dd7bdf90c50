/*
 * Stores one AppWidgetState per widget as a single JSON list under one SharedPreferences key,
 * using Gson. get() parses the list and rebuilds a map keyed by each state's id. The set overloads
 * turn a map back into a list and write it with apply(). A change to one entry reads, edits and
 * rewrites the whole list.
 */
package com.galvadex.telefm.appwidget.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWidgetPreferences {
    private static final String KEY = "AppWidgetPreferences";

    private static final String DEFAULT_VALUE = "";

    private final SharedPreferences preferences;

    public AppWidgetPreferences(SharedPreferences preferences) {

        this.preferences = preferences;

        // Writes an empty JSON list when the key is absent, so later reads parse a list instead of
        // the empty default string.
        if(!isSet()){
            init();
        }else if(get()==null) {
            init();
        }
    }

    private void init() {
        set(new ArrayList<>());
    }


    public Map<Integer,AppWidgetState> get() {

        Type listType = new TypeToken<List<AppWidgetState>>() {}.getType();

        List<AppWidgetState> list = new Gson().fromJson(preferences.getString(KEY, DEFAULT_VALUE), listType);

        Map<Integer,AppWidgetState> map = new HashMap<>();

        // An id that appears twice in the stored list collapses to one entry, and the later
        // element wins.
        for (AppWidgetState appWidgetState : list) {
            map.put(appWidgetState.id, appWidgetState);
        }

        return map;
    }

    public boolean isSet() {
        return preferences.contains(KEY);
    }

    /**
     * apply() writes to disk in the background, but later get() calls on the same preferences
     * already see the new string.
     */
    public void set(List<AppWidgetState> map) {
        preferences.edit().putString(KEY, new Gson().toJson(map)).apply();
    }

    public void set(Map<Integer,AppWidgetState> map) {
        set(new ArrayList<>(map.values()));
    }

    public void set(Integer key, AppWidgetState appWidgetState) {

        Map<Integer,AppWidgetState> map = get();

        // Only the map values are saved, so the key passed here is dropped. On the next get() the
        // entry is keyed by appWidgetState.id instead.
        map.put(key,appWidgetState);

        set(map);
    }

    public void delete(Integer key) {
        Map<Integer,AppWidgetState> map = get();

        // Writes back only when the key was present, so deleting an unknown id stores nothing.
        if( map.containsKey(key) ) {
            map.remove(key);
            set(map);
        }
    }

    public void deleteAll() {
        // Removes the key entirely, so isSet() returns false afterwards and a new
        // AppWidgetPreferences instance writes a fresh empty list.
        preferences.edit().remove(KEY).apply();
    }

}
