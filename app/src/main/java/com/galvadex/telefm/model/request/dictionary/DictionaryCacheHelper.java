/*
 * Holds an in-memory LRU cache for the dictionaries object, stored under KEY.
 * DictionaryCacheValidator reads it through TvizApp.cacheHelper to decide whether the cache is
 * still valid.
 */
package com.galvadex.telefm.model.request.dictionary;

import android.support.v4.util.LruCache;

import com.galvadex.telefm.model.DictionaryModel;

public class DictionaryCacheHelper {

    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this value allows 10240
     * entries.
     */
    private int cacheSizeInKB = 10 * 1024;
    public LruCache<String, DictionaryModel.Dictionaries> cache;

    /**
     * KEY to save dictionaries object to cache
     */
    public static String KEY = "dictionaries";

    public DictionaryCacheHelper() {
        init();
    }

    public void init() {
        cache = new LruCache<>(cacheSizeInKB);
    }

    public void clearCache() {
        cache.evictAll();
    }
}
