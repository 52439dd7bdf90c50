package com.galvadex.telefm.util.date;

import android.content.Context;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Two offsets are used here: the raw server-minus-client delta and the same delta rounded to a
 * whole hour. Most conversions read one of them from the app component.
 */
public class DateUtils {

    public static final Locale RU_LOCALE = new Locale("ru", "RU");
    // hour presentation by miliseconds
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    private static final long HALF_HOUR_MILLIS = 30 * 60 * 1000;

    private static final int DEBUG_CORRECTION = 0;

    // 3 hours in moscow time - difference
    private static final long MOSCOW_DIFFERENCE = 1000 * 60 * 60 * 3;

    // One day in millis
    private static final long ONE_DAY = 1000*24*60*60;
    // Day in millis
    private static final long DAY_IN_MILLIS = 60*60*24*1000;

    // 5 hours in millis
    public static final int FIVE_HOURS_IN_MILLS = 5*60*60*1000;

    /**
     * Получение времени на клиенте в милисекундах, без учёта дельты GMT
     * @return время на клиенте в милисекундах
     */
    public static long getCurrentTimeIgnoreZone() {
        return getTimeIgnoreZone(0);
    }

    /**
     * Получение времени, отстоящего от текущего на задынную дельту дней, в милисекундах, без учёта дельты GMT
     * @param delta_day
     * @return
     */
    public static long getTimeIgnoreZone(int delta_day) {
        long timezone_less_time;

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        if (delta_day != 0){
            gregorianCalendar.add(Calendar.DAY_OF_MONTH,  delta_day);
        }

        // This is current time in default timezone
        Date dateNow = gregorianCalendar.getTime();

        // Formatting in the device zone and reparsing the same text as GMT gives the local wall
        // clock expressed as UTC millis. At 12:00:00 in UTC+3 the result is 12:00:00 UTC, three
        // hours past the real instant. The pattern drops milliseconds, so the result is in whole
        // seconds.
        final SimpleDateFormat currentTimeFormatDefaultTz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String timeZoneLessTimeString = currentTimeFormatDefaultTz.format(dateNow);

        // reuse the formatter with GMT timezone and convert string into date
        final SimpleDateFormat currentTimeFormatGMTTz = currentTimeFormatDefaultTz;
        // Both names point to one formatter, so this changes the zone of the object that just
        // formatted. The parse must come after the format call.
        currentTimeFormatGMTTz.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        try {
            Date timeZoneLessTime =
                    currentTimeFormatGMTTz.parse(timeZoneLessTimeString);

            // finally, get the correct time in milliseconds
            timezone_less_time = timeZoneLessTime.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            // This fallback leaves out the device zone, so it differs from the normal result by
            // the zone offset.
            timezone_less_time = System.currentTimeMillis() + delta_day*DAY_IN_MILLIS;
        }

        return timezone_less_time;
    }

    /**
     * Получение времени на сутки позже текущего, в милисекундах, без учёта дельты GMT
     *
     * @return время на клиенте в милисекундах
     */
    public static long getTomorrowTimeIgnoreZone() {
        return getTimeIgnoreZone(1);
    }

    /**
     * Расчёт дельты времени между сервером и клиентом и её округление до целого часа
     *
     * @param curServerTime Время на сервере
     * @param curClientTime Время на клиенте
     */
    public static void getCorrectedDelta(long curServerTime, long curClientTime) {
            // Rounds to the nearest hour, with ties going toward zero. Java % keeps the sign of
            // deltaGMT, which is why negative remainders get their own branches. 3h40m gives 4h,
            // 2h10m gives 2h, 30m gives 0, -3h40m gives -4h and -10m gives 0.
            long deltaGMT = curServerTime - curClientTime;
            long deltaGMTF = 0;
            long rGMT = deltaGMT % HOUR_MILLIS;
            long rGMTF = 0;
            if (rGMT > HALF_HOUR_MILLIS) {
                rGMTF = HOUR_MILLIS - rGMT;
                deltaGMTF = deltaGMT + rGMTF;
            } else if (rGMT >= 0) {
                rGMTF = rGMT;
                deltaGMTF = deltaGMT - rGMTF;
            } else if (rGMT < -1 * HALF_HOUR_MILLIS) {
                rGMTF = -1 * HOUR_MILLIS - rGMT;
                deltaGMTF = deltaGMT + rGMTF;
            } else if (rGMT < 0) {
                rGMTF = rGMT;
                deltaGMTF = deltaGMT - rGMTF;
            }

            // Both the rounded and the raw delta are stored; nothing is returned.
            TvizApp.getApp().getComponent().getRoundedDeltaTime().set(deltaGMTF);
            TvizApp.getApp().getComponent().getDeltaTime().set(deltaGMT);

            Timber.d("DateUtils: rounded delta " + deltaGMTF);
    }

    /**
     * Приведение (по месту) времени в формате GMT к местному времени
     * @param calendar
     */
    public static void makeTimeCorrectionGMTtoLocal(Calendar calendar) {
        if (calendar != null) {
            long offsetTZ = TvizApp.getApp().getComponent().getRoundedDeltaTime().get();
            if (offsetTZ != 0) {
                // The int cast keeps the value only while the offset stays within about ±24.8 days
                // in millis.
                calendar.add(Calendar.MILLISECOND, (int) -offsetTZ);
            }
        }
    }
    public static long getTimeForServer(long time) {
        // Adds the rounded delta plus a fixed three hours. getTimeForMoscowGMT only subtracts the
        // delta, so the two are not inverses.
        return TvizApp.getApp().getComponent().getRoundedDeltaTime().get() + time + MOSCOW_DIFFERENCE ;
    }

    public static long getTimeForMoscowGMT(long time) {
        return time - TvizApp.getApp().getComponent().getRoundedDeltaTime().get();
    }

    /**
     * Конвертация времени GMT в местное время
     * @param str_format Строка формата
     * @param timeInMillis
     * @return
     */
    public static String getCorrectedDate(String str_format, long timeInMillis){
        // The calendar's own zone does not change the instant. The output depends only on the GMT
        // formatter, so for a given delta it is the same on every device.
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        gregorianCalendarGMT.setTimeInMillis(timeInMillis);
        makeTimeCorrectionGMTtoLocal(gregorianCalendarGMT);
        Date dateConvertedGMT = gregorianCalendarGMT.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(str_format, RU_LOCALE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return dateFormat.format(dateConvertedGMT);
    }

    public static String getDateOnlyString(long date) {
        // Uses the device locale and zone with no delta, unlike getCorrectedDate.
        return new SimpleDateFormat("d MMMM").format(date);
    }

    public static String getMonthString(long date) {
        String month = new SimpleDateFormat("LLLL").format(date);
        // LLLL gives the standalone month name; only its first letter is upper-cased.
        month = month.substring(0, 1).toUpperCase(Locale.getDefault()) + month.substring(1);
        return month;
    }
    public static Integer getMonthNumber(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        // Month is zero-based (January is 0) and taken in the device zone.
        return c.get(Calendar.MONTH);
    }

    public static Long getStartOfTheMonthTimeStamp(long timeStamp){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // Input is in seconds and the result is in milliseconds. The day of month is set to 1 in
        // GMT.
        c.setTimeInMillis(timeStamp*1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        return c.getTimeInMillis();
    }

    /**
     * Конвертация времени, не скорректированного с учётом дельты, с GMT в стркоку
     * @param str_format
     * @param timeInMillis
     * @return
     */
    public static String getNotCorrectedDate(String str_format, long timeInMillis) {
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        gregorianCalendarGMT.setTimeInMillis(timeInMillis);
        Date dateConvertedGMT = gregorianCalendarGMT.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(str_format, RU_LOCALE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return dateFormat.format(dateConvertedGMT);
    }

    /**
     * Функция возвращает милисекунды, сбросив часы, минуты и секунды
     * Применение функции: сравнение текущего дня с днём тайм-метки
     *
     * @param timeInMillis
     * @return
     */
    public static Long getCorrectedDate_StartOfADayLong(long timeInMillis){
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        gregorianCalendarGMT.setTimeInMillis(timeInMillis);

        makeTimeCorrectionGMTtoLocal(gregorianCalendarGMT);

        // Fields are set in GMT after the shift, so the boundary is GMT midnight of the shifted
        // time.
        gregorianCalendarGMT.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendarGMT.set(Calendar.MINUTE, 0);
        gregorianCalendarGMT.set(Calendar.SECOND, 0);
        gregorianCalendarGMT.set(Calendar.MILLISECOND, 0);
        return gregorianCalendarGMT.getTimeInMillis();
    }

    /**
     * Функция возвращает милисекунды, сбросив часы, минуты и секунды
     * Применение функции: сравнение текущего дня с днём тайм-метки
     * Данная функция испольует некорректируемые дельтой time zone часы
     *
     * @param timeInMillis
     * @return
     */
    public static Long getNotCorrectedDate_StartOfADayLong(long timeInMillis){
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        gregorianCalendarGMT.setTimeInMillis(timeInMillis);
        // The fixed three-hour shift picks the day as seen at GMT+3, but the value returned is GMT
        // midnight of that day. For example, 22:30 GMT on the 5th gives midnight GMT of the 6th.
        gregorianCalendarGMT.add(Calendar.MILLISECOND, 3*60*60*1000);

        gregorianCalendarGMT.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendarGMT.set(Calendar.MINUTE, 0);
        gregorianCalendarGMT.set(Calendar.SECOND, 0);
        gregorianCalendarGMT.set(Calendar.MILLISECOND, 0);

        return gregorianCalendarGMT.getTimeInMillis();
    }

    /**
    * Функция возвращает милисекунды, сбросив часы, минуты и секунды (как и DateUtils::getCorrectedDate_StartOfADayLong)
    * но таким образом, чтобы происходил сдвиг на дельту таймзон
    *
    * @param timeInMillis
    * @return
     */
    public static Long getCorrectedDate_StartOfADayLongLikeServer(long timeInMillis) {
        // The remainder keeps the sign of the delta. With a rounded delta of 3h the result is that
        // start of day plus 3h.
        long deltaToSubtruct = TvizApp.getApp().getComponent().getRoundedDeltaTime().get() % DAY_IN_MILLIS;
        return getCorrectedDate_StartOfADayLong(timeInMillis) + deltaToSubtruct;
    }

    /**
     * Конвертация времени GMT в местное время в милисекундах
     * @param timeInMillis
     * @return
     */
    public static long getCorrectedMillis(long timeInMillis){
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        gregorianCalendarGMT.setTimeInMillis(timeInMillis);
        makeTimeCorrectionGMTtoLocal(gregorianCalendarGMT);
        Date dateConvertedGMT = gregorianCalendarGMT.getTime();
        // Equals timeInMillis minus the rounded delta.
        return dateConvertedGMT.getTime();
    }

    /**
     * Возвращает кол-во милисекунд с заданного времени, скорректировано на дельту
     * @param date
     * @return
     */
    public static long getAlarmMills(long date) {
        String correctedDate = getCorrectedDate("MM/dd/yyyy HH:mm:ss", date);
        // Date(String) reads the text in the device zone, so the corrected GMT wall clock is taken
        // as local time. Precision is whole seconds.
        Date convertedDate = new Date(correctedDate);
        return convertedDate.getTime();
    }

    /**
     * Возвращает дату Java, скорректированную на дельту
     * @param date
     * @return
     */
    public static Date getCorrectedDate(long date) {
        String correctedDate = getCorrectedDate("MM/dd/yyyy HH:mm:ss", date);
        return new Date(correctedDate);
    }

    /**
     * Возвращает текущее время с учётом дельты GMT
     * @return
     */
    public static long getCurrentTime() {
        // Local wall clock as UTC plus the raw delta, not the rounded one.
        return correctTimeLocalToGMT(getCurrentTimeIgnoreZone());
    }

    /**
     * Возвращает текущее время без учёта дельты GMT
     * @return
     */
    public static long getCurrentTimeWithoutDelta() {
        return getCurrentTimeIgnoreZone();
    }

    public static long getTomorrowTime() {
        return correctTimeLocalToGMT(getTomorrowTimeIgnoreZone());
    }

    /**
     * Коррекция времени на дельту между временем сервера и клиента
     *
     * @param time
     * @return
     */
    public static long correctTimeLocalToGMT(long time) {
        // Until the component exists, the delta counts as 0.
        return time + (TvizApp.getApp().getComponent() == null
                ? 0
                : TvizApp.getApp().getComponent().getDeltaTime().get());
    }

    /**
     * Возвращает округлённую дельту времени сервера с учётом московского смещения
     * @return
     */
    public static long getServerDeltaTime() {
        return TvizApp.getApp().getComponent() == null
                ? 0
                : TvizApp.getApp().getComponent().getRoundedDeltaTime().get() + MOSCOW_DIFFERENCE;
    }

    public static String getDateSignature(long date) {
        // yyyyMMdd signatures sort in date order when compared as plain strings.
        return DateUtils.getCorrectedDate("yyyyMMdd", date);
    }

    public static boolean isToday(long date) {
        // Only day and month are compared, so the same date in another year also matches.
        String dateSignature = getCorrectedDate("dd.MM", date);
        String dateSignatureNow = getCorrectedDate("dd.MM", DateUtils.getCurrentTime());
        return dateSignatureNow.equals(dateSignature);
    }

    public static boolean isTodayOrBeforeThat(long date) {
        Long date_StartOfADayLong = getCorrectedDate_StartOfADayLong(date);
        Long date_StartOfADayLongToday = getCorrectedDate_StartOfADayLong(DateUtils.getCurrentTime());

        return date_StartOfADayLong <= date_StartOfADayLongToday;
    }

    public static boolean isTomorrow(long date){
        String dateSignature = getCorrectedDate("dd.MM", date);
        // Adding exactly 24h is enough because both values are formatted in GMT, which has no
        // daylight-saving shift.
        String dateSignatureTomorrow = getCorrectedDate("dd.MM", DateUtils.getCurrentTime() + DAY_IN_MILLIS);
        return dateSignatureTomorrow.equals(dateSignature);
    }

    public static LocalDate getLocalDate(long date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Uses the device zone and no delta.
        c.setTimeInMillis(date);
        return new LocalDate(c);
    }

    public static boolean isCurrentProgram(Program program) {
        long currentTime = getCurrentTime();
        // The start is inclusive and the finish exclusive.
        return currentTime >= program.getStartsAt() && currentTime < program.getFinishesAt();
    }

    public static boolean isPreviousProgram(Program program) {
        long currentTime = getCurrentTime();
        // At exactly finishesAt a program is neither current nor previous.
        return currentTime > program.getFinishesAt();
    }

    /**
     * The current time by the server's clock (the older generations' name of getCurrentTime).
     */
    public static long getCurrentTimeGMT() {
        return getCurrentTime();
    }

    /**
     * Gives the calendar the device's time zone moved by the rounded delta, so that it shows the
     * server's time.
     */
    public static void makeTimeZoneCorrectionGMTtoLocal(Calendar calendar) {
        long offsetTZ = TvizApp.getApp().getComponent() == null ? 0 : TvizApp.getApp().getComponent().getRoundedDeltaTime().get();
        if (calendar != null && offsetTZ != 0) {
            TimeZone tz = TimeZone.getDefault();
            tz.setRawOffset((int) (tz.getRawOffset() - offsetTZ));
            calendar.setTimeZone(tz);
        }
    }

    /**
     * Gives the calendar the device's time zone moved to the server's zone (getServerDeltaTime).
     */
    public static void makeTimeZoneCorrectionLocaltoServer(Calendar calendar) {
        long offsetTZ = getServerDeltaTime();
        if (calendar != null && offsetTZ != 0) {
            TimeZone tz = TimeZone.getDefault();
            tz.setRawOffset((int) (tz.getRawOffset() + offsetTZ));
            calendar.setTimeZone(tz);
        }
    }

    /**
     * "HH:mm - HH:mm" of a program's start and end.
     */
    public static String getCorrectedTimeInterval(long start, long end) {
        return getCorrectedDate("HH:mm", start) + " - " + getCorrectedDate("HH:mm", end);
    }

    public static String getProgramTime(long start, long end) {
        return getCorrectedTimeInterval(start, end);
    }

    /**
     * Midnight (GMT) of a program's guide day, written "yyyy-MM-dd"; -1 for no or another text.
     */
    public static long getProgramDateMillisFromString(String programDate) {
        if (programDate == null)
            return -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        try {
            return format.parse(programDate).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Sets the calendar to the start of the current guide day, which begins at 5:00.
     */
    public static void setCalendarToBeginningOfCurrentServerDay(Calendar calendar) {
        calendar.setTimeInMillis(getCurrentTime() - FIVE_HOURS_IN_MILLS);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * How long ago a message was written, such as "5 минут назад".
     */
    public static String getAgeOfTweet(Context context, long currentTime, long tweetTime) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(tweetTime, currentTime,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String getDateString(int month, int year){
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        // month is zero-based. After clear() the date is the 1st at midnight in the device zone.
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.set(Calendar.YEAR, year);
        gregorianCalendarGMT.set(Calendar.MONTH, month);
        Date dateConvertedGMT = gregorianCalendarGMT.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL yyyy", RU_LOCALE);
        String result = dateFormat.format(dateConvertedGMT);
        // The first letter is upper-cased with the default locale.
        return result.substring(0, 1).toUpperCase() + result.substring(1);
    }

    public static String getDateString(int day, int month, int year){
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.set(Calendar.YEAR, year);
        gregorianCalendarGMT.set(Calendar.MONTH, month);
        gregorianCalendarGMT.set(Calendar.DAY_OF_MONTH, day);
        Date dateConvertedGMT = gregorianCalendarGMT.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", RU_LOCALE);
        return dateFormat.format(dateConvertedGMT);
    }

    public static long getDateLong(int month, int year){
        GregorianCalendar gregorianCalendarGMT = new GregorianCalendar();
        gregorianCalendarGMT.clear();
        gregorianCalendarGMT.set(Calendar.YEAR, year);
        gregorianCalendarGMT.set(Calendar.MONTH, month);
        return gregorianCalendarGMT.getTimeInMillis();
    }

}
