/*
 * Holds schedule entry lists in memory keyed by a Long date, through one process-wide instance
 * created lazily on first getInstance call.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayFragmentCache {
    private Map<Long, List<ScheduleEntry>> cache;
    private static volatile DayFragmentCache instance = null;

    public static DayFragmentCache getInstance() {
        DayFragmentCache localInstance = instance;
        if (localInstance == null) {
            synchronized (DayFragmentCache.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // The second null check under the class lock stops two threads that both saw
                    // null from each building an instance.
                    instance =  localInstance = new DayFragmentCache();
                }
            }
        }
        return localInstance;
    }

    private DayFragmentCache(){
        cache = new HashMap<>();
    }

    public void put(Long date, List<ScheduleEntry> items) {
        cache.put(date, items);
    }

    public List<ScheduleEntry> get(Long date) {
        if (cache.containsKey(date)) {
            return cache.get(date);
        }

        // Null comes back both for an unknown date and for a date stored with a null list.
        return null;
    }


}
