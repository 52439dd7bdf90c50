/*
 * Defines integer codes for schedule layouts and turns device size, filter state and layout code
 * into how many programs per channel and how many ad bullets to show. Both counts are -1 whenever
 * filters are applied.
 */
package com.galvadex.telefm.ui.schedule;

public class ScheduleType {

    public static final int SCHEDULE_TYPE_NORMAL = 0;
    public static final int SCHEDULE_TYPE_LIGHT = 1;
    public static final int SCHEDULE_TYPE_NORMAL5 = 2;
    public static final int SCHEDULE_TYPE_NORMAL7 = 3;

    private static final int PROGRAMS_COUNT_PHONE_7 = 7;
    private static final int PROGRAMS_COUNT_PHONE_5 = 5;
    private static final int PROGRAMS_COUNT_PHONE_3 = 3;
    private static final int PROGRAMS_COUNT_TABLET = 5;

    public static int getProgramsInChannelCount(boolean is10InchTablet, boolean applyFilters, int scheduleType) {
        // This check runs before the tablet check, so filters override both device size and layout
        // type.
        if (applyFilters) return -1;

        if (is10InchTablet)
            return PROGRAMS_COUNT_TABLET;

        // For example, a phone with SCHEDULE_TYPE_NORMAL7 (3) gets 7. SCHEDULE_TYPE_LIGHT has no
        // case, so it falls to the default of 3, like any unknown code.
        switch (scheduleType) {
            case SCHEDULE_TYPE_NORMAL :
                return PROGRAMS_COUNT_PHONE_3;
            case SCHEDULE_TYPE_NORMAL5 :
                return PROGRAMS_COUNT_PHONE_5;
            case SCHEDULE_TYPE_NORMAL7 :
                return PROGRAMS_COUNT_PHONE_7;
            default: return PROGRAMS_COUNT_PHONE_3;
        }
    }

    public static int getAdBulletCount(boolean is10InchTablet, boolean applyFilters) {
        if (applyFilters) return -1;

        // For example, with no filters a 10-inch tablet gets 5 bullets and any other device gets
        // 3.
        if (is10InchTablet) return 5;

        return 3;
    }
}
