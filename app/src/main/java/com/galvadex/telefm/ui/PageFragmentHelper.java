/*
 * Converts between tab view ids and the integer page fragment type constants, in both directions,
 * with a default for unmatched input.
 */
package com.galvadex.telefm.ui;

import com.galvadex.telefm.R;

public class PageFragmentHelper {
    public static final int PAGE_FRAGMENT_SCHEDULE = 0;
    public static final int PAGE_FRAGMENT_CHANNELS = 1;
    public static final int PAGE_FRAGMENT_CALENDAR = 2;
    public static final int PAGE_FRAGMENT_SETTINGS = 3;
    public static final int PAGE_FRAGMENT_UNKNOWN = -1;  // not valid value

    /**
     * Any id except the three listed tabs, R.id.tab_program included, yields
     * PAGE_FRAGMENT_SCHEDULE. PAGE_FRAGMENT_UNKNOWN is never returned.
     */
    public static int resIdToType(int resId) {
        int result = PAGE_FRAGMENT_SCHEDULE;
        switch (resId) {
            case R.id.tab_channels:
                result = PAGE_FRAGMENT_CHANNELS;
                break;
            case R.id.tab_alarms:
                result = PAGE_FRAGMENT_CALENDAR;
                break;
            case R.id.tab_settings:
                result = PAGE_FRAGMENT_SETTINGS;
                break;
        }
        return result;
    }
    /**
     * Unmatched types, including PAGE_FRAGMENT_UNKNOWN (-1), map to R.id.tab_program. So for an
     * unlisted id, typeToResId(resIdToType(id)) gives tab_program.
     */
    public static int typeToResId(int type) {
        int result = R.id.tab_program;
        switch (type) {
            case PAGE_FRAGMENT_CHANNELS:
                result = R.id.tab_channels;
                break;
            case PAGE_FRAGMENT_CALENDAR:
                result = R.id.tab_alarms;
                break;
            case PAGE_FRAGMENT_SETTINGS:
                result = R.id.tab_settings;
                break;
        }
        return result;
    }
}
