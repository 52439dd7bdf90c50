/*
 * Keeps one static copy of per-channel time shifts, keyed by channel id, and a base shift, reached
 * through static accessors over a lazily created singleton. The map is copied on both read and
 * write, so callers never hold the cache's own map.
 */
package com.galvadex.telefm.model;

import java.util.HashMap;
import java.util.Map;

/**
 * For channels with individual time mode TimeShifts of active channels cached
 */

public class ChannelTimeShiftsCache {

    private static volatile ChannelTimeShiftsCache instance;

    private Map<Long, Integer> channelTimeShifts;
    private Integer baseShift;

    /**
     * Uses double-checked locking: the volatile field lets other threads see the fully built
     * instance.
     */
    private static ChannelTimeShiftsCache getInstance() {
        ChannelTimeShiftsCache localInstance = instance;
        if (localInstance == null) {
            synchronized (ChannelTimeShiftsCache.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ChannelTimeShiftsCache();
                }
            }
        }
        return localInstance;
    }

    public static Map<Long, Integer> getTimeShifts() {
        // Returns null until setTimeShifts has run once, and after that at least an empty map.
        Map<Long, Integer> timeShifts = null;
        if ( getInstance().channelTimeShifts != null ) {
            timeShifts = new HashMap<Long, Integer>();
            timeShifts.putAll(getInstance().channelTimeShifts);
        }
        return timeShifts;
    }

    public static void setTimeShifts( Map<Long, Integer> timeShifts ) {
        if ( getInstance().channelTimeShifts == null ) {
            getInstance().channelTimeShifts = new HashMap<Long, Integer>();
        } else {
            getInstance().channelTimeShifts.clear();
        }
        if ( timeShifts != null ) {
            getInstance().channelTimeShifts.putAll( timeShifts );
        }
    }

    public static Integer getBaseShift() {
        return getInstance().baseShift;
    }

    public static void setBaseShift( Integer baseShift ) {
        // The argument is unboxed and then boxed again, so passing null throws
        // NullPointerException.
        getInstance().baseShift = new Integer( baseShift );
    }

}
