/*
 * Holds at most one UpdatesInformation object in memory under the fixed KEY: put replaces it, and
 * get returns it, or null when nothing is stored or after clearing.
 */
package com.galvadex.telefm.model.request.updates;

import android.support.v4.util.LruCache;

import com.galvadex.telefm.pojo.UpdatesInformation;

public class UpdatesCacheHelper {
    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this value limits entries,
     * not kilobytes.
     */
    private int cacheSizeInKB = 512;
    public LruCache<String, UpdatesInformation> cache;
    public static String KEY = "updates_information";

    public UpdatesCacheHelper() {
        init();
    }

    //clear cache and create again with init()
    public void init() {
        cache = new LruCache<>(cacheSizeInKB);
    }

    public void clearCache() {
        cache.evictAll();
    }

    public UpdatesInformation get() {
        return cache.get(KEY);
    }

    public void put(UpdatesInformation updatesInformation) {
        cache.put(KEY, updatesInformation);
    }
}
