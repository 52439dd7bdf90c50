/*
 * Formats a program's start and end times as "HH:mm - HH:mm", prefixed either by a localised
 * "today" string or by the end time's day and month name.
 */
package com.galvadex.telefm.utils;

import android.content.Context;
import android.text.format.Time;

import com.galvadex.telefm.R;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.util.date.DateUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {


    /**
     * Строка с временем начала и конца передачи; для сегодняшней даты вместо числа и месяца подставляется "сегодня".
     */
    public static String getDateFromMills(Context context, ProgramInfo item) {

        // clear() drops the current time's fields before the start time is set.
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.clear();
        DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);
        // Times arrive in seconds; 1000L makes the multiplication long, e.g. 1000 s becomes 1 000
        // 000 ms.
        tmpCal.setTimeInMillis(item.getTimeStart() * 1000L);
        StringBuilder tmpTimeBuilder = new StringBuilder();
        tmpTimeBuilder.append(String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE)));
        tmpTimeBuilder.append(" - ");
        tmpCal = Calendar.getInstance();
        DateUtils.makeTimeCorrectionGMTtoLocal(tmpCal);
        tmpCal.setTimeInMillis(item.getTimeEnd() * 1000L);
        tmpTimeBuilder.append(String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE)));
        DateFormatSymbols df = new DateFormatSymbols();
        // Day and month come from the end time; Calendar.MONTH is 0-based like the getMonths()
        // array, whose names follow the default locale.
        String dateStr = tmpCal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[(tmpCal.get(Calendar.MONTH))] + " ";
        Time nowt = new Time();
        nowt.setToNow();
        // Today's key joins year, month+1 and day with no padding, e.g. month index 3 and day 5
        // give the year followed by "45"; the item's date string must use the same form for the
        // today branch to be chosen.
        String nowDate = String.valueOf(nowt.year) + String.valueOf(nowt.month + 1) + String.valueOf(nowt.monthDay);
        return item.getDateString().equals(nowDate) ? context.getResources().getString(R.string.time_today) + " " + tmpTimeBuilder.toString() : dateStr + tmpTimeBuilder.toString();
    }
}
