/*
 * Holds an Integer-to-Integer map and converts it to and from a JSON string with Gson;
 * deserializing replaces the whole map rather than merging into it.
 */
package com.galvadex.telefm.util.collection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ChannelsStatistics {
    public Map<Integer, Integer> channels = new HashMap<>();

    public String serializeToString() {
        Gson gson = new GsonBuilder().create();

        return gson.toJson(channels);
    }

    public void deserializeFromString( String channelsString ) {
        Gson gson = new GsonBuilder().create();

        Type itemsMapType = new TypeToken<Map<Integer, Integer>>() {}.getType();
        channels = gson.fromJson(channelsString, itemsMapType);

        // Gson yields null for null or empty input, so this keeps channels non-null; malformed
        // JSON still throws from fromJson.
        if ( channels == null ) channels = new TreeMap<>();
    }
}
