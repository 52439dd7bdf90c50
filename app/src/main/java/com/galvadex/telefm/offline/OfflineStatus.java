/*
 * Defines int codes for the offline data states and checks whether a refresh time is older than
 * eight hours or four days.
 */
package com.galvadex.telefm.offline;

public class OfflineStatus {

    public static final int NO_DATA = 0;
    public static final int DOWNLOADING = 1;
    public static final int UPDATING = 2;
    public static final int READY = 3;
    public static final int OUTDATED = 4;

    private final static int EIGHT_HOURS_IN_MILLS = 1000 * 60 * 60 * 8;
    /**
     * 345,600,000 ms, which fits in an int. Both checks use a strict greater-than, and a refresh
     * time in the future gives a negative difference and so false.
     */
    private final static int FOUR_DAYS_IN_MILLS = 1000 * 60 * 60 * 24 * 4;

    public static boolean lastMoreThan4days(long lastRefresh) {
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastRefresh) > FOUR_DAYS_IN_MILLS;
    }

    public static boolean lastMoreThan8hours(long lastRefresh) {
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastRefresh) > EIGHT_HOURS_IN_MILLS;
    }
}
