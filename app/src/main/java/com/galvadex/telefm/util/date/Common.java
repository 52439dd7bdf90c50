/*
 * Time helpers for programme progress and for locating today's or tomorrow's entry in a list of
 * dates, all relative to DateUtils.getCurrentTime. The position lookups format both sides with
 * DateUtils.getCorrectedDate and compare the strings, so a match depends on that formatting.
 */
package com.galvadex.telefm.util.date;

import java.util.List;

public class Common {
    /**
     * Integer percentage of the start-finish span already elapsed: start 1000, finish 2000,
     * current 1500 gives 50. Capped at 100 but not floored, so before start it is negative; an
     * empty or reversed span gives 0.
     */
    public static int completed(long start, long finish) {
        int percents;

        if ((finish - start) <= 0)
            return 0;

        percents = (int) ((100 * (DateUtils.getCurrentTime() - start)) / (finish - start));

        if (percents > 100) {
            percents = 100;
        }

        return percents;
    }

    public static boolean isOnline(long start, long finish) {
        int online = completed(start, finish);
        return ((online > 0 && online < 100));
    }

    /**
     * id is not used, so the result always matches the two-argument overload.
     */
    public static boolean isOnline(long start, long finish, long id) {
        int online = completed(start, finish);
        return ((online > 0 && online < 100));
    }

    public static boolean hasEventPast(long finish) {
        return (DateUtils.getCurrentTime() > finish);
    }

    public static int getTodayPosition( List<String> dateList ) {
        String today = DateUtils.getCorrectedDate("EE. d MMMM", DateUtils.getCurrentTime());

        for ( int i = 0, cnt = dateList.size(); i < cnt; i ++ ) {
            if ( dateList.get( i ).equals(today) ) return i;
        }

        return -1;
    }

    public static int getTodayPosition2( List<Long> dateList ) {
        String today = DateUtils.getCorrectedDate("dd.MM", DateUtils.getCurrentTime());

        // The dd.MM comparison ignores the year, so an entry with the same day and month from
        // another year also matches; the first match wins, and an empty list gives -1.
        for ( int i = 0, cnt = dateList.size(); i < cnt; i ++ ) {
            String day = DateUtils.getCorrectedDate("dd.MM", dateList.get( i ) );

            if ( day.equals(today) ) return i;
        }

        return -1;
    }

    public static Long getTodayDate( List<Long> dateList ) {
        String today = DateUtils.getCorrectedDate("dd.MM", DateUtils.getCurrentTime());

        for ( int i = 0, cnt = dateList.size(); i < cnt; i ++ ) {
            String day = DateUtils.getCorrectedDate("dd.MM", dateList.get( i ) );

            if ( day.equals(today) ) return dateList.get( i );
        }

        return new Long( -1L );
    }

    public static int getTomorrowPosition( List<Long> dateList ) {
        String tomorrow = DateUtils.getCorrectedDate("dd.MM", DateUtils.getTomorrowTime());

        for ( int i = 0, cnt = dateList.size(); i < cnt; i ++ ) {
            String day = DateUtils.getCorrectedDate("dd.MM", dateList.get( i ) );

            if ( day.equals(tomorrow) ) return i;
        }

        return -1;
    }

    /**
     * Multiplies by 1000, seconds to milliseconds; toUnixTimestamp divides, dropping any
     * sub-second part.
     */
    public static long toJavaTimestamp(long javaTimestamp) {
        return javaTimestamp * 1000;
    }

    public static long toUnixTimestamp(long javaTimestamp) {
        return javaTimestamp / 1000;
    }
}
