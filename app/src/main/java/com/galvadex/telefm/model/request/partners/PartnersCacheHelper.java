/*
 * Holds at most one partner list in memory under the fixed KEY: put replaces it, and get returns
 * it, or null when nothing is stored or after clearCache or init.
 */
package com.galvadex.telefm.model.request.partners;

import android.support.v4.util.LruCache;

import com.galvadex.telefm.pojo.parnters.Partner;

import java.util.List;

public class PartnersCacheHelper {
    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this number limits entries,
     * not kilobytes.
     */
    private int cacheSizeInKB = 2 * 1024;
    public LruCache<String, List<Partner>> cache;
    public static String KEY = "partners";

    public PartnersCacheHelper() {
        init();
    }

    //clear cache and create again with init()
    public void init() {
        cache = new LruCache<>(cacheSizeInKB);
    }

    public void clearCache() {
        cache.evictAll();
    }

    public List<Partner> get() {
        return cache.get(KEY);
    }

    public void put(List<Partner> list) {
        cache.put(KEY, list);
    }
}
