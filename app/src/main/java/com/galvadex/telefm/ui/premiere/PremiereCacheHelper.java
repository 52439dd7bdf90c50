/*
 * Keeps one list of PremiereInfo under a single fixed key in an LruCache and treats it as usable
 * for ten minutes after the last put.
 */
package com.galvadex.telefm.ui.premiere;

import android.support.v4.util.LruCache;

import com.galvadex.telefm.pojo.premiere.PremiereInfo;

import java.util.List;

public class PremiereCacheHelper {
    private static final long PREMIERE_OUTDATE_TIMEOUT = 10 * 60 * 1000;//10 minutes
    public LruCache<String, List<PremiereInfo>> cache;
    public static  String KEY = "premieres";

    private int cacheSizeInKB = 1024;
    /**
     * Starts at 0, so hasCache is false until the first put, because the time elapsed since 0 is
     * far above the timeout.
     */
    private long lastTimeCacheSet = 0;

    public PremiereCacheHelper() {
        init();
    }

    public void init() {
        cache = new LruCache<>(cacheSizeInKB);
    }

    public void clearCache() {
        cache.evictAll();
    }

    public List<PremiereInfo> get() {
        return cache.get(KEY);
    }

    public void put(List<PremiereInfo> premiereInfoList) {
        lastTimeCacheSet = System.currentTimeMillis();
        cache.put(KEY, premiereInfoList);
    }

    /**
     * Needs both a fresh timestamp and a stored list; for a put at t, a call at t plus 11 minutes
     * sees more than 600000 ms and returns false.
     */
    public boolean hasCache() {
        return !isCacheOutdated() && get() != null;
    }

    private boolean isCacheOutdated() {
        return System.currentTimeMillis() - lastTimeCacheSet > PREMIERE_OUTDATE_TIMEOUT;
    }
}
