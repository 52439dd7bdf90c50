/*
 * Holds all banner checkers keyed by banner id and converts the whole map to and from one JSON
 * string, using BannerChecker's own Gson adapters.
 */
package com.galvadex.telefm.util.screenbanner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class ScreenBannerHistory {

    /**
     * TreeMap keeps checkers ordered by banner id; deserializeFromString replaces this map with
     * whatever Gson builds.
     */
    public Map<Integer, BannerChecker> checkers = new TreeMap<>();

    public String serializeToString() {
        Gson builder = new GsonBuilder().registerTypeAdapter(
                BannerChecker.class, new BannerChecker.BannerCheckerSerializer()
        ).create();

        return builder.toJson(checkers);
    }

    public void deserializeFromString(String str_checkers) {
        Gson builder = new GsonBuilder().registerTypeAdapter(
                BannerChecker.class, new BannerChecker.BannerCheckerDeserializer()
        ).create();

        Type itemsMapType = new TypeToken<Map<Integer, BannerChecker>>() {
        }.getType();

        checkers = builder.fromJson(str_checkers, itemsMapType);
        // Gson yields null for null or empty input, so an empty map is used and callers can rely
        // on checkers being non-null.
        if (checkers == null)
            checkers = new TreeMap<>();
    }
}
