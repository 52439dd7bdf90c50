/*
 * Turns epoch-millisecond times into Russian-locale display strings for program listings. Almost
 * every method formats through DateUtils.getCorrectedDate, which shifts the time by the stored
 * rounded server–client delta before formatting in GMT+0. The three startAtFinishesAtToday
 * overloads differ only in where the "today"/"tomorrow" words come from, and all end in the
 * four-argument version.
 */
package com.galvadex.telefm.util.date;

import android.content.Context;

import com.galvadex.telefm.R;

import java.util.Locale;

import org.joda.time.LocalDate;

public class Format {

    private static final String startsAtPattern   = "HH:mm";
    /**
     * The leading " - " has no pattern letters, so SimpleDateFormat copies it as literal text;
     * appending this to a start string gives, for example, "20:00" + " - 21:30".
     */
    private static final String finishesAtPattern = " - " + startsAtPattern;

    private static final String startsAtPatternDay   = "dd MMMM " + startsAtPattern;
    private static final String startsAtPatternShort   = "dd MMM " + startsAtPattern;

    /**
     * Shared by the two date overloads. The LocalDate version formats with Joda and no delta,
     * while the long version applies the delta first.
     */
    public static final String datePattern        = "EE. d MMMM";
    public static final String shortDatePattern        = "dd, EE";
    public static final String DAY_MONTH_PATTERN  = "Mdd";
    private static final String hoursMinutesPattern       = "HH:mm";
    private static final Locale RU_LOCALE = new Locale("ru", "RU");

    // Возвращает строку в местном времени, скорректированном на дельту
    public static String startAtFinishesAt(long startsAt, long finishesAt) {
        return DateUtils.getCorrectedDate(startsAtPatternDay, startsAt) + DateUtils.getCorrectedDate(finishesAtPattern, finishesAt);
    }
    public static String startAtFinishesAtShort(long startsAt, long finishesAt) {
        return DateUtils.getCorrectedDate(startsAtPatternShort, startsAt) + DateUtils.getCorrectedDate(finishesAtPattern, finishesAt);
    }

    public static String startAtFinishesAtShortOnlyTime(long startsAt, long finishesAt) {
        return DateUtils.getCorrectedDate(startsAtPattern, startsAt) + DateUtils.getCorrectedDate(finishesAtPattern, finishesAt);
    }

    public static String startAtShortOnlyTime(long startsAt) {
        return DateUtils.getCorrectedDate(startsAtPattern, startsAt);
    }

    /**
     * Takes the words from string resources, so they follow the app's language.
     */
    public static String startAtFinishesAtToday(long startsAt, long finishesAt, Context context) {
        return startAtFinishesAtToday(startsAt, finishesAt,
                context.getString(R.string.today),
                context.getString(R.string.tomorrow));
    }
    /**
     * Uses fixed Russian words whatever the device language.
     */
    public static String startAtFinishesAtToday(long startsAt, long finishesAt) {
        return startAtFinishesAtToday(startsAt, finishesAt, "Сегодня", "Завтра");
    }
    /**
     * Возвращает форматированое время начала окончания передачи.
     * Если передача начинается сегодня или завтра, возвращается:
     * <СЕГОДНЯ> HH:MM - HH:MM
     * <ЗАВТРА> HH:MM - HH:MM
     * Иначе - дата и время в коротком формате
     * @param startsAt время начала
     * @param finishesAt время окончания
     * @param today слово Сегодня
     * @param tomorrow слово Завтра
     * @return
     */
    public static String startAtFinishesAtToday(long startsAt, long finishesAt, String today, String tomorrow) {

        // isToday and isTomorrow compare only the corrected "dd.MM" text of the start with that of
        // now or now plus one day. The end time is formatted but never checked, and any other
        // start falls through to the day, short month and times form.
        if (DateUtils.isToday(startsAt))
            return today + " " + DateUtils.getCorrectedDate(hoursMinutesPattern, startsAt) + DateUtils.getCorrectedDate(finishesAtPattern, finishesAt);
        else
        if (DateUtils.isTomorrow(startsAt))
            return tomorrow + " " + DateUtils.getCorrectedDate(hoursMinutesPattern, startsAt) + DateUtils.getCorrectedDate(finishesAtPattern, finishesAt);
        else
            return Format.startAtFinishesAtShort(startsAt, finishesAt);
    }

    public static String formatDate(String format, long date) {
        return DateUtils.getCorrectedDate(format, date);
    }

    /**
     * The LocalDate carries no time of day, so no delta correction is applied here.
     */
    public static String date(LocalDate dateTime) {
        return dateTime.toString(datePattern, RU_LOCALE);
    }

    public static String date(long dateTime) {
        return DateUtils.getCorrectedDate(datePattern, dateTime);
    }

    public static String shortDate(long dateTime) {
        return DateUtils.getCorrectedDate(shortDatePattern, dateTime);
    }

    public static String hoursMinutes(long startsAt) {
        return DateUtils.getCorrectedDate(hoursMinutesPattern, startsAt);
    }

}
