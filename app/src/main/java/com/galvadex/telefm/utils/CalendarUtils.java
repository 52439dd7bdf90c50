package com.galvadex.telefm.utils;

import com.galvadex.telefm.TeleFMPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the share texts and the airing check of the second screen.
 */
public class CalendarUtils {

    /**
     * The start of a program as the share texts put it: "12 мая в 20:00".
     */
    public static String getDateForShare(long time) {
        return new SimpleDateFormat("d MMMM в HH:mm", new Locale("ru")).format(new Date(time));
    }

    /**
     * Whether the program from start to end (ms) is on air now, with now corrected by the stored
     * GMT offset as ShareUtils does.
     */
    public static boolean isNow(long start, long end) {
        long now = System.currentTimeMillis() + TeleFMPreferences.getExactGMTTimeOffset();
        return start <= now && now < end;
    }
}
