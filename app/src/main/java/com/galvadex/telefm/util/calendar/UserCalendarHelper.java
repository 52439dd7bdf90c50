/*
 * Reads the device's calendars and adds, finds or deletes programme events in them through the
 * CalendarContract content provider. An event is matched by start time, end time and title:
 * UserCalendarEventItem builds these from an alarm and a program, and its getWhere and getArgs
 * feed the same selection to isEventExist, addEventToCalendar and deleteEventFromCalendar.
 * Permission failures are logged and become empty, false or no-op results instead of exceptions.
 */
package com.galvadex.telefm.util.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class UserCalendarHelper {
    private static final String TAG = "UserCalendarHelper";

    /**
     * Returns one UserCalendar per calendar row whose account name equals its owner account; if
     * the query throws a SecurityException or finds no rows, the list is empty.
     */
    public static List<UserCalendar> getUserCalendars(Context context) {
        final String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
            CalendarContract.Calendars.ACCOUNT_NAME,                 // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                 // 3
        };

        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        Cursor managedCursor = null;
        try {
            managedCursor = cr.query(uri, EVENT_PROJECTION, null, null, null);
        } catch (SecurityException e) {
            Timber.e("addEventToCalendar: " + e.toString());
        }

        List<UserCalendar> calendars = new ArrayList<>();
        if (managedCursor != null && managedCursor.moveToFirst()) {
            long calID = -1;

            int nameCol = managedCursor.getColumnIndex(EVENT_PROJECTION[1]);
            int idCol = managedCursor.getColumnIndex(EVENT_PROJECTION[0]);
            final int ownerIdx = managedCursor.getColumnIndex(EVENT_PROJECTION[3]);
            final int describeIdx = managedCursor.getColumnIndex(EVENT_PROJECTION[2]);

            do {
                // Only calendars owned by their own account are taken
                if (!managedCursor.getString(describeIdx).equals(managedCursor.getString(ownerIdx))) {
                    // In a do-while, continue jumps to the moveToNext condition, so a skipped row
                    // still advances the cursor.
                    continue;
                }
                try {
                    calID = Long.parseLong(managedCursor.getString(idCol));
                } catch (NumberFormatException nfe) {
                    Timber.d(TAG + " Bad calendar ID. " + nfe.getMessage());
                }
                String calName = managedCursor.getString(nameCol);
                UserCalendar cal = new UserCalendar.Builder().setId(calID).setName(calName).create();
                calendars.add(cal);

            } while (managedCursor.moveToNext());
            managedCursor.close();
        } else {
            // If we have no account for calendars, just return empty list
            if (managedCursor != null) {
                managedCursor.close();
            }
            return calendars;
        }
        return calendars;
    }

    /**
     * Runs a fresh provider query through getUserCalendars on every call and returns true on the
     * first matching id, so a denied permission also gives false.
     */
    public static boolean checkIfCalendarStillExist(Context context, long calendar_id) {
        List<UserCalendar> userCalendars = getUserCalendars(context);
        boolean result = false;
        for (UserCalendar userCalendar: userCalendars) {
            if (userCalendar.id == calendar_id) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Inserts the event, then an alert reminder tied to the new event id, which is parsed from the
     * last path segment of the returned URI; a SecurityException is logged and not rethrown.
     */
    public static void addEventToCalendar(long calendarId, UserCalendarEventItem item) {
        // Returning early on an event with the same start, end and title keeps repeated calls from
        // adding duplicates.
        if (isEventExist(item)) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.DTSTART, item.startTime);
        values.put(CalendarContract.Events.DTEND, item.endTime);
        values.put(CalendarContract.Events.TITLE, item.name);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.HAS_ALARM, true);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, getBestChoiceForTimeZone());

        Context context = TvizApp.getApp().getApplicationContext();
        ContentResolver cr = context.getContentResolver();

        Uri event_uri = null;

        try {
            event_uri = cr.insert(
                    CalendarContract.Events.CONTENT_URI,
                    values);
            long eventID = Long.parseLong(event_uri.getLastPathSegment());
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Timber.d("addEventToCalendar: eventID " + eventID);
            Timber.d("addEventToCalendar: item.getRemindInMinutes() " + item.getRemindInMinutes());
            reminders.put(CalendarContract.Reminders.MINUTES, item.getRemindInMinutes());

            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        } catch (SecurityException e) {
            Timber.e("addEventToCalendar: " + e.toString());
        }
    }

    /**
     * Removes every event matching the item's start, end and title; the selection has no calendar
     * id, so matches in any calendar are deleted.
     */
    public static void deleteEventFromCalendar(UserCalendarEventItem item) {
        Uri deleteUri = CalendarContract.Events.CONTENT_URI;
        Context context = TvizApp.getApp().getApplicationContext();
        ContentResolver cr = context.getContentResolver();
        try {
            cr.delete(deleteUri, item.getWhere(), item.getArgs());
        } catch (SecurityException e) {
            Timber.e("addEventToCalendar: " + e.toString());
        }
    }

    /**
     * Only the row count is read, so one projected column is enough; if the query throws a
     * SecurityException the cursor stays null and the result is false.
     */
    public static boolean isEventExist(UserCalendarEventItem item) {
        String[] INSTANCE_PROJECTION = new String[] {
                CalendarContract.Instances.DTSTART
        };

        Uri uri = CalendarContract.Events.CONTENT_URI;
        ContentResolver cr = TvizApp.getApp().getApplicationContext().getContentResolver();

        Cursor managedCursor = null;
        try {
            managedCursor = cr.query(uri, INSTANCE_PROJECTION, item.getWhere(), item.getArgs(), null);
        } catch (SecurityException e) {
            Timber.e("addEventToCalendar: " + e.toString());
        }

        boolean exists = (managedCursor != null && managedCursor.getCount() > 0);
        if (managedCursor != null) {
            managedCursor.close();
        }
        return exists;
    }

    public static long getStartTime(AlarmWebObject alarm) {
        // Multiplies timeStart by 1000 to get milliseconds, the unit CalendarContract uses for
        // DTSTART; for example 1500000000 becomes 1500000000000.
        return alarm.timeStart * 1000L;
    }

    public static long getEndTime(AlarmWebObject alarm, Program program) {
        // Adds the program's length, its finish value minus its start value, to the start in
        // milliseconds without any unit conversion.
        return (alarm.timeStart * 1000L) + (program.getFinishesAt() - program.getStartsAt());
    }

    /**
     * Negates the rounded delta from the app component and compares it with the default zone's raw
     * offset; on a match the default id is kept, otherwise the first id with that raw offset is
     * used, or the default id if none exists. For example a delta of -10800000 asks for a zone at
     * +3 hours.
     */
    public static String getBestChoiceForTimeZone() {
        String event_timezone;
        TimeZone tz = TimeZone.getDefault();
        long offsetTZ = TvizApp.getApp().getComponent().getRoundedDeltaTime().get();
        if ((tz.getRawOffset() == (int) -offsetTZ)) {
            event_timezone = tz.getID();
        } else {
            String[] strings = TimeZone.getAvailableIDs((int) -offsetTZ);
            if (strings.length > 0) {
                event_timezone = strings[0];
            } else {
                event_timezone = tz.getID();
            }
        }
        return event_timezone;
    }

    public static String createCorrentNameForCalendar(Program program) {
        // Uses the shorter format when the lower-cased channel title contains the
        // calendar_channel_substring resource; otherwise calendar_name_insert goes between the
        // quoted program name and the channel title.
        if (program.channelTitle.toLowerCase().contains(TvizApp.getApp().getApplicationContext().getString(R.string.calendar_channel_substring))) {
            return String.format("\"%s\" %s", program.name, program.channelTitle);
        } else {
            return String.format("\"%s\" %s %s", program.name, TvizApp.getApp().getApplicationContext().getString(R.string.calendar_name_insert), program.channelTitle);
        }
    }

    /**
     * Holds the values that identify one calendar event; startTime and endTime are in milliseconds
     * when built from an alarm.
     */
    public static class UserCalendarEventItem {
        public long startTime;
        public long endTime;
        public String name;
        public long remind;

        public UserCalendarEventItem(long startTime, long endTime, String name, long remind) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.name = name;
            this.remind = remind;
        }

        public UserCalendarEventItem(AlarmWebObject alarm, Program program) {
            this.startTime = getStartTime(alarm);
            this.endTime = getEndTime(alarm, program);
            this.name = createCorrentNameForCalendar(program);
            this.remind = alarm.timeShift;
        }

        /**
         * Argument order must match the placeholders in getWhere: start, end, then title.
         */
        public String[] getArgs() {
            return new String[]{
                    String.valueOf(startTime),
                    String.valueOf(endTime),
                    name};
        }

        public String getWhere() {
            return   "dtstart =? AND dtend =? AND title =? ";
        }

        public int getRemindInMinutes() {
            // The cast applies to remind before the integer division, so fractions are dropped:
            // 900 gives 15 and 119 gives 1.
            return (int) remind / 60;
        }
    }
}
