/*
 * Holds at most one Recommendations object in memory under the fixed KEY: put replaces it, and get
 * returns it, or null when nothing is stored or after clearing.
 */
package com.galvadex.telefm.model.request.recommendation;

import android.support.v4.util.LruCache;

import com.galvadex.telefm.pojo.recommendation.Recommendations;

public class RecommendationCacheHelper {
    private int cacheSizeInKB = 1024;
    public LruCache<String, Recommendations> cache;
    public static String KEY = "recommendations";

    public RecommendationCacheHelper() {
        init();
    }

    //clear cache and create again with init()
    public void init() {
        cache = new LruCache<>(cacheSizeInKB);
    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * RecommendationValidator treats a null result here as an invalid cache.
     */
    public Recommendations get() {
        return cache.get(KEY);
    }

    /**
     * LruCache.put throws NullPointerException for a null value, so null cannot be stored.
     */
    public void put(Recommendations recommendations) {
        cache.put(KEY, recommendations);
    }
}
