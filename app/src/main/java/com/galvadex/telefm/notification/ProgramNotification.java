/*
 * Schedules reminders that fire shortly before TV programs start, and posts a notification when
 * each one fires. A single process-wide instance, created by init, holds the app context and a
 * SQLite helper. openDB must run before the other static calls do anything, because every private
 * worker first checks that the database is open. Each reminder is one row whose autoincrement id
 * is also the PendingIntent request code, so a later cancel can rebuild the matching PendingIntent
 * from the id alone. When an alarm fires, the system creates a fresh receiver through the public
 * constructor, and onReceive looks the row up by channel, event and start date.
 */
package com.galvadex.telefm.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.util.sound.SoundUtils;

import java.util.ArrayList;

/**
 * The static methods are the public API and forward to mInstance. The instance methods do the work
 * against the open database and AlarmManager.
 */
public class ProgramNotification extends BroadcastReceiver {

    /**
     * Static so that a receiver created by the system in onReceive can see whether init already
     * ran in this process.
     */
    private static ProgramNotification mInstance = null;
    /**
     * Stays null until openNotifyDB runs and again after closeNotifyDB. Every query method bails
     * out while it is null or closed.
     */
    private SQLiteDatabase mNotifyDB = null;
    private Context mAppContext = null;
    private NotifylDB mNotifyDBHelper = null;

    /**
     * Used when the system delivers the alarm broadcast. Its fields stay null, so onReceive opens
     * its own helper instead of using mNotifyDB.
     */
    public ProgramNotification() {
    }

    private ProgramNotification(Context appContext) {
        mAppContext = appContext;
        mNotifyDBHelper = new NotifylDB(mAppContext);
    }

    /**
     * Only the first call takes effect. Contexts passed later are ignored while the instance
     * exists.
     */
    public static void init(Context appContext) {
        if (mInstance == null) {
            mInstance = new ProgramNotification(appContext);
        }
    }

    public static void closeDB() {
        if (mInstance != null) {
            mInstance.closeNotifyDB();
        }
    }

    public static void openDB() {
        if (mInstance != null) {
            mInstance.openNotifyDB();
        }
    }

    /**
     * curts is compared with the stored alarm trigger time, not the program start. Rows whose
     * trigger time is below it are cancelled and removed.
     */
    public static void clearOldAlarms(long curts) {
        if (mInstance != null) {
            mInstance.clearNotifyOldAlarms(curts);
        }
    }
    /**
     * Returns null only when init never ran. Otherwise it returns a list, which may be empty.
     */
    public static ArrayList<AlarmFullInfo> getAlarmListFullInfo() {
        return (mInstance != null) ? mInstance.getNotifyAlarmListFullInfo() : null;
    }

    public static void clearAlarm(int channelId, int eventId, long eventDate) {
        if (mInstance != null) {
            mInstance.clearNotifyAlarm(channelId, eventId, eventDate);
        }
    }

    /**
     * Returns true only when a new row was inserted and its alarm was armed. Re-arming an existing
     * reminder returns false.
     */
    public static boolean setAlarm(int channelId, int eventId, int programType, long eventDate, long eventEndDate, long when, String channelTitle, String programTitle, String programInfo, String programData) {
        return (mInstance != null && mInstance.setNotifyAlarm(channelId, eventId, programType, eventDate, eventEndDate, when, channelTitle, programTitle, programInfo, programData));
    }

    public static boolean isAlarmSet(int channelId, int eventId, long eventDate) {
        return (mInstance != null && mInstance.isNotifyAlarmSet(channelId,eventId,eventDate));
    }
    /**
     * Worked example: with a start of 1,000,000,000 ms and an offset of 0, the result is
     * 1,000,000,000 - 0 - 300,000 = 999,700,000 ms.
     */
    public static long getAlarmWhen(final long programStartMs) {
        // за 5 минут до начала передачи
        return (programStartMs - TeleFMPreferences.getExactGMTTimeOffset() - 300000L);
    }


    /**
     * Does nothing when curts is zero or negative, or when the database is closed. Alarms are
     * cancelled first, while their ids can still be read, and the rows are deleted afterwards with
     * the same condition.
     */
    private void clearNotifyOldAlarms(long curts) {
        if (mAppContext != null && curts > 0 && mNotifyDB != null && mNotifyDB.isOpen()) {
            long requestCode = 0;

            // No extras are added. PendingIntent matching ignores extras, so this intent plus the
            // stored id matches the PendingIntent registered in setNotifyAlarm.
            Intent intent = new Intent(mAppContext, ProgramNotification.class);
            AlarmManager am = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return;
            }
            Cursor c = mNotifyDB.query(NotifylDB.TABLE_NAME, new String[]{"id"},
                    NotifylDB.NOTIFICATION_TIME + " < ?",
                    new String[]{String.valueOf(curts)},
                    null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    // Only the id column was requested, so this is the sole column read from each
                    // row.
                    int idIndex = c.getColumnIndex("id");
                    c.moveToFirst();
                    do {
                        if (!c.isNull(idIndex)) {
                            requestCode = c.getLong(idIndex);
                            // Autoincrement ids start at 1, so zero marks a null or unset id. The
                            // (int) cast matches the cast used when the alarm was created, so the
                            // request codes line up.
                            if (requestCode > 0) {

                                PendingIntent pi = PendingIntent
                                        .getBroadcast(
                                                mAppContext, (int)requestCode, intent,
                                                PendingIntent.FLAG_CANCEL_CURRENT);

                                if (pi != null) {
                                    // A failed cancel is logged and the loop carries on with the
                                    // next row.
                                    try {
                                        am.cancel(pi);
                                        Log.e("tviz","cancel pi: " + requestCode);
                                    } catch (Exception e) {
                                        Log.e("tviz","not canceled: " + e.toString());
                                    }
                                }
                            }
                        }
                    } while (c.moveToNext());

                }
                c.close();
            }

            // Runs even when the cursor was null, so rows older than curts are removed whether or
            // not their alarms could be cancelled.
            int rowAffected = mNotifyDB.delete(NotifylDB.TABLE_NAME, NotifylDB.NOTIFICATION_TIME + " < ?",
                    new String[]{String.valueOf(curts)});
            Log.e("tviz","delete: " + rowAffected);

        }
    }

    /**
     * Never returns null: a closed database or an empty table gives an empty list. Eleven columns
     * are queried, but only channel id, event id, program title and data string are copied.
     */
    private ArrayList<AlarmFullInfo> getNotifyAlarmListFullInfo() {
        ArrayList<AlarmFullInfo> array = new ArrayList<AlarmFullInfo>();
        if (mNotifyDB != null && mNotifyDB.isOpen()) {
            Cursor c = mNotifyDB.query(NotifylDB.TABLE_NAME, new String[]{
                            NotifylDB.NOTIFICATION_CHANNEL_ID,
                            NotifylDB.NOTIFICATION_EVENT_ID,
                            NotifylDB.NOTIFICATION_EVENT_DATE,
                            NotifylDB.NOTIFICATION_EVENT_DATE_END,
                            NotifylDB.NOTIFICATION_CHANNEL_TITLE,
                            NotifylDB.NOTIFICATION_PROGRAM_TITLE,
                            NotifylDB.NOTIFICATION_PROGRAM_INFO,
                            NotifylDB.NOTIFICATION_CHANNEL_IMAGE,
                            NotifylDB.NOTIFICATION_PROGRAM_IMAGE,
                            NotifylDB.NOTIFICATION_PROGRAM_TYPE,
                            NotifylDB.NOTIFICATION_PROGRAM_DATA_STRING},
                    null,
                    null,
                    null,
                    null, null);
            if (c != null) {
                if (c.getCount() <= 0) {
                    c.close();
                } else {
                    int channelindex = c.getColumnIndex(NotifylDB.NOTIFICATION_CHANNEL_ID);
                    int eventindex = c.getColumnIndex(NotifylDB.NOTIFICATION_EVENT_ID);
                    int ptindex = c.getColumnIndex(NotifylDB.NOTIFICATION_PROGRAM_TITLE);
                    int pdsindex = c.getColumnIndex(NotifylDB.NOTIFICATION_PROGRAM_DATA_STRING);
                    c.moveToFirst();
                    do {
                        AlarmFullInfo info = new AlarmFullInfo();
                        // A null channel id becomes 0 and a null event id becomes -1. Both fall
                        // outside the positive values setNotifyAlarm accepts.
                        info.mChannelID = (!c.isNull(channelindex)) ? c.getInt(channelindex) : 0;
                        info.mEventID = (!c.isNull(eventindex)) ? c.getInt(eventindex) : -1;
                        info.mProgramTitle = (!c.isNull(ptindex)) ? c.getString(ptindex) : null;
                        info.mProgramData = (!c.isNull(pdsindex)) ? c.getString(pdsindex) : null;
                        array.add(info);
                    } while (c.moveToNext());
                    c.close();
                }
            }
        }
        return array;
    }


    /**
     * A reminder is identified by the triple of channel id, event id and exact start date. Any
     * matching row makes the result true.
     */
    private boolean isNotifyAlarmSet(int channelId, int eventId, long eventDate) {
        boolean retval = false;
        if (mAppContext != null && mNotifyDB != null && mNotifyDB.isOpen()) {
            Cursor c = mNotifyDB.query(NotifylDB.TABLE_NAME, new String[]{"id"},
                    NotifylDB.NOTIFICATION_CHANNEL_ID + " = ?" + " AND " + NotifylDB.NOTIFICATION_EVENT_ID + " = ?" + " AND " + NotifylDB.NOTIFICATION_EVENT_DATE + " = ?"
                    ,
                    new String[]{String.valueOf(channelId), String.valueOf(eventId), String.valueOf(eventDate)}, null, null, null);
            c.getCount();
            if (c != null) {
                if (c.getCount() > 0) {
                    retval = true;
                }
                c.close();
            }
        }
        return retval;
    }

    /**
     * Only the first matching row is handled. Its id rebuilds the PendingIntent, the alarm is
     * cancelled, and then that row is deleted by id.
     */
    private void clearNotifyAlarm(int channelId, int eventId, long eventDate) {
        if (mAppContext != null && mNotifyDB != null && mNotifyDB.isOpen()) {
            long requestCode = 0;
            Cursor c = mNotifyDB.query(NotifylDB.TABLE_NAME, new String[]{"id"},
                    NotifylDB.NOTIFICATION_CHANNEL_ID + " = ?" + " AND " + NotifylDB.NOTIFICATION_EVENT_ID + " = ?" + " AND " + NotifylDB.NOTIFICATION_EVENT_DATE + " = ?"
                    ,
                    new String[]{String.valueOf(channelId), String.valueOf(eventId), String.valueOf(eventDate)}, null, null, null);

            if (c != null) {
                if (c.getCount() > 0) {

                    int idIndex = c.getColumnIndex("id");
                    c.moveToFirst();

                    if (!c.isNull(idIndex)) {
                        requestCode = c.getLong(idIndex);
                    }
                }
                c.close();
            }
            // requestCode stays 0 when no row matched, so nothing is cancelled or deleted.
            if (requestCode > 0) {
                AlarmManager am = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(mAppContext, ProgramNotification.class);
                if (am != null) {
                    PendingIntent pi = PendingIntent
                            .getBroadcast(
                                    mAppContext, (int)requestCode, intent,
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                    if (pi != null) {
                        try {
                            am.cancel(pi);
                            Log.e("tviz","cancel alarm pi: " + requestCode);
                        } catch (Exception e) {
                            Log.e("tviz","not canceled alarm: " + e.toString());
                        }
                        // The delete runs even if cancel threw, as long as a PendingIntent was
                        // obtained.
                        int rowAffected = mNotifyDB.delete(NotifylDB.TABLE_NAME, "id = ?",
                                new String[]{String.valueOf(requestCode)});
                        Log.e("tviz","delete alarm: " + rowAffected);
                    }
                }
            }
        }
    }




    /**
     * Rejects the call when any id or time is not positive or either title is null. For example,
     * eventId 0 returns false without touching the database. An existing row for the same triple
     * is reused by its id, and a new one is inserted otherwise.
     */
    private boolean setNotifyAlarm(int channelId, int eventId, int programType, long eventDate, long eventEndDate, long when, String channelTitle, String programTitle, String programInfo, String programData) {
        if (mAppContext != null
                && mNotifyDB != null
                && mNotifyDB.isOpen()
                && channelId > 0
                && eventId > 0
                && eventDate > 0
                && eventEndDate > 0
                && when > 0
                && channelTitle != null
                && programTitle != null
                ) {
            long requestCode = 0;
            boolean isInserted = false;
            long savedEventDate = 0;
            long savedEventDateEnd = 0;
            // The saved start and end dates are read back so a change in the program's timing can
            // be detected below.
            Cursor c = mNotifyDB.query(NotifylDB.TABLE_NAME, new String[]{"id", NotifylDB.NOTIFICATION_EVENT_DATE, NotifylDB.NOTIFICATION_EVENT_DATE_END},
                    NotifylDB.NOTIFICATION_CHANNEL_ID + " = ?" + " AND " + NotifylDB.NOTIFICATION_EVENT_ID + " = ?" + " AND " + NotifylDB.NOTIFICATION_EVENT_DATE + " = ?"
                    ,
                    new String[]{String.valueOf(channelId), String.valueOf(eventId), String.valueOf(eventDate)}, null, null, null);

            if (c != null) {
                if (c.getCount() > 0) {

                    int idIndex = c.getColumnIndex("id");
                     c.moveToFirst();

                    if (!c.isNull(idIndex)) {
                        requestCode = c.getLong(idIndex);
                        // Saved dates are read only for a positive id. Otherwise both stay 0, and
                        // with eventDate greater than 0 that would count as a changed time.
                        if (requestCode > 0) {
                            savedEventDate = c.getLong(c.getColumnIndex(NotifylDB.NOTIFICATION_EVENT_DATE));
                            savedEventDateEnd = c.getLong(c.getColumnIndex(NotifylDB.NOTIFICATION_EVENT_DATE_END));
                        }
                    }
                }
                c.close();
            }


            // The full row is built for both insert and update. The notification type and both
            // image columns are always stored as null here.
            ContentValues cv = new ContentValues();
            cv.put(NotifylDB.NOTIFICATION_CHANNEL_ID, channelId);
            cv.put(NotifylDB.NOTIFICATION_EVENT_ID, eventId);
            cv.put(NotifylDB.NOTIFICATION_EVENT_DATE, eventDate);
            cv.put(NotifylDB.NOTIFICATION_EVENT_DATE_END, eventEndDate);
            cv.put(NotifylDB.NOTIFICATION_TIME, when);
            cv.putNull(NotifylDB.NOTIFICATION_TYPE);
            cv.put(NotifylDB.NOTIFICATION_CHANNEL_TITLE, channelTitle);
            cv.put(NotifylDB.NOTIFICATION_PROGRAM_TITLE, programTitle);
            if (programInfo != null) {
                cv.put(NotifylDB.NOTIFICATION_PROGRAM_INFO, programInfo);
            } else {
                cv.putNull(NotifylDB.NOTIFICATION_PROGRAM_INFO);
            }
            cv.putNull(NotifylDB.NOTIFICATION_CHANNEL_IMAGE);
            cv.putNull(NotifylDB.NOTIFICATION_PROGRAM_IMAGE);
            cv.put(NotifylDB.NOTIFICATION_PROGRAM_TYPE, programType);
            if (programData != null) {
                cv.put(NotifylDB.NOTIFICATION_PROGRAM_DATA_STRING, programData);
            } else {
                cv.putNull(NotifylDB.NOTIFICATION_PROGRAM_DATA_STRING);
            }

            // уведомление для этой передачи еще не установлено
            if (requestCode == 0) {
                requestCode = mNotifyDB.insert(NotifylDB.TABLE_NAME, null, cv);
                Log.e("tviz","insert: " + requestCode);
                isInserted = true;
            } else {
                //если передача сместилась по времени, обновляем запись
                if (savedEventDate != eventDate || savedEventDateEnd != eventEndDate) {
                    mNotifyDB.update(NotifylDB.TABLE_NAME, cv, "id = ?", new String[]{String.valueOf(requestCode)});
                    Log.e("tviz","update: " + requestCode);
                }
            }

            AlarmManager am = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return false;
            }

            // These three extras are the lookup key onReceive needs to find the row again.
            Intent intent = new Intent(mAppContext, ProgramNotification.class);
            intent.putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", channelId);
            intent.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", eventId);
            intent.putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", eventDate);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, so a reused row keeps one PendingIntent.
            PendingIntent pi = PendingIntent
                    .getBroadcast(
                            mAppContext, (int)requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            // Для этой передачи установка оповещения прошла более или менее успешно
            if (pi != null && isInserted) {
                 // RTC_WAKEUP takes `when` as wall-clock milliseconds and wakes the device to
                 // deliver the broadcast. It runs only for newly inserted rows.
                 am.set(AlarmManager.RTC_WAKEUP, when, pi);
                Log.e("WHEN", String.valueOf(when));

                return true;
            } else {
                // запись уже существовала, либо не удалось получить PendingIntent
                return false;
            }
        } else {
            // Какие-то данные не соответствуют и.е. null либо <=0
            return false;
        }
    }

    /**
     * Holds a partial wake lock for the whole lookup so the CPU stays on until the notification is
     * posted. It reads the row through its own readable connection, which it closes, and leaves
     * the shared mNotifyDB alone. The sound plays whenever stored program data is found. The
     * notification also requires that init has run in this process.
     */
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }

        PowerManager.WakeLock wl = null;


        // Acquired without a timeout, so the release at the end of the method is what frees it.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TVIZ_WAKE_LOCK_NAME");
        wl.acquire();

        Bundle extras = intent.getExtras();

        // All three keys must be present. A broadcast missing any of them skips straight to
        // releasing the wake lock.
        if (extras != null
                && extras.containsKey("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE")
                && extras.containsKey("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE")
                && extras.containsKey("TELE_FM_PROGRAM_DETAIL_DATE_VALUE")) {
            int channelID = extras.getInt("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE");
            int eventID = extras.getInt("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE");
            long eventDate = extras.getLong("TELE_FM_PROGRAM_DETAIL_DATE_VALUE");
            final String selection =
                    NotifylDB.NOTIFICATION_CHANNEL_ID + " = ?" + " AND " +
                            NotifylDB.NOTIFICATION_EVENT_ID + " = ?" + " AND " +
                            NotifylDB.NOTIFICATION_EVENT_DATE + " = ?";
            final String selectionArgs[] = {String.valueOf(channelID), String.valueOf(eventID), String.valueOf(eventDate)};
            String programData = null;
            // A new helper is created here because a receiver built by the system never had openDB
            // called on it.
            SQLiteDatabase notifyDB = new NotifylDB(context).getReadableDatabase();
            if (notifyDB != null) {
                if (notifyDB.isOpen()) {

                    Cursor c = notifyDB.query(NotifylDB.TABLE_NAME, new String[]{NotifylDB.NOTIFICATION_PROGRAM_DATA_STRING},
                            selection,
                            selectionArgs,
                            null, null, null);
                    if (c != null) {
                        if (c.getCount() > 0) {

                            int pdsindex = c.getColumnIndex(NotifylDB.NOTIFICATION_PROGRAM_DATA_STRING);

                            c.moveToFirst();

                            if (!c.isNull(pdsindex)) {
                                programData = c.getString(pdsindex);
                            }
                        }
                        c.close();
                    }
                }
                notifyDB.close();
            }
            // Without stored JSON there is nothing to parse, so no sound or notification is
            // produced.
            if (programData != null) {


                SoundUtils.playSound(context, R.raw.notification);
                // The stored JSON string is turned back into the program details shown in the
                // notification.
                ProgramInfo pInfo = JSONParser.getProgramInfoFromString(programData);

                if (mInstance != null) {
                    setupNotification(context, pInfo);
                }
            }

        }

        wl.release();

    }

    /**
     * Builds an auto-cancelling notification that opens the main activity on the chosen program.
     * The notification id is the program id, so a second reminder for the same program replaces
     * the first.
     */
    private void setupNotification(Context context, ProgramInfo pInfo) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                 .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.sync_informer_soon))
                .setAutoCancel(true)
                .setContentText(pInfo.getTitle());

        Intent resultIntent = new Intent(context, TeleFMMainActivity.class)
                // Устанавливаем  номер канала
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", pInfo.getChannelId())
                // Устанавливаем номер передачи
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", pInfo.getProgramId())
                // Устанавливаем время старта передачи
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", pInfo.getTimeStart())
                // Устанавливаем наименование передачи
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", pInfo.getTitle())
                // Устанавливаем признак для активити, что переход на передачу идет из нотификации
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true)
                // Идентификатор передачи в action делает интент уникальным
                .setAction(String.valueOf(pInfo.getProgramId()));

        // Every reminder uses request code 0, so the differing action is what keeps each
        // PendingIntent and its extras separate.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(pInfo.getProgramId(), mBuilder.build());
    }

    /**
     * Idempotent while the database is open. On the first call getWritableDatabase creates the
     * table through onCreate.
     */
    private void openNotifyDB() {
        if (mNotifyDBHelper != null && mNotifyDB == null) {
            mNotifyDB = mNotifyDBHelper.getWritableDatabase();
        }
    }

    /**
     * Nulling the field lets a later openNotifyDB reopen the database.
     */
    private void closeNotifyDB() {
        if (mNotifyDB != null) {
            mNotifyDB.close();
            mNotifyDB = null;
        }
    }

    /**
     * Inner helper for the notifications database file at schema version 1. onCreate builds the
     * single table on first open.
     */
    private class NotifylDB extends SQLiteOpenHelper {
        private static final String DB_NAME = "my_notifications";
        private static final int DB_VERSION = 1;

        public static final String TABLE_NAME = "notifications";

        public static final String NOTIFICATION_CHANNEL_ID = "channel_id";
        public static final String NOTIFICATION_EVENT_ID = "event_id";
        public static final String NOTIFICATION_EVENT_DATE = "event_date";
        public static final String NOTIFICATION_EVENT_DATE_END = "event_date_end";
        /**
         * Holds the alarm trigger time passed in as `when`, which clearNotifyOldAlarms compares
         * against.
         */
        public static final String NOTIFICATION_TIME = "channel_time";
        public static final String NOTIFICATION_TYPE = "notify_type";
        public static final String NOTIFICATION_CHANNEL_TITLE = "channel_title";
        public static final String NOTIFICATION_PROGRAM_TITLE = "program_title";
        public static final String NOTIFICATION_PROGRAM_INFO = "program_info";
        public static final String NOTIFICATION_CHANNEL_IMAGE = "channel_image";
        public static final String NOTIFICATION_PROGRAM_IMAGE = "program_image";
        public static final String NOTIFICATION_PROGRAM_TYPE = "program_type";
        public static final String NOTIFICATION_PROGRAM_DATA_STRING = "data_string";

        /**
         * With AUTOINCREMENT, SQLite does not reuse ids of deleted rows, so a new reminder never
         * gets the request code of an alarm that was removed earlier.
         */
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " + // номер уведомления
                        NOTIFICATION_CHANNEL_ID + " INTEGER NOT NULL, " + // номер канала
                        NOTIFICATION_EVENT_ID + " INTEGER NOT NULL, " + // номер передачи
                        NOTIFICATION_EVENT_DATE + " INTEGER NOT NULL, " +
                        NOTIFICATION_EVENT_DATE_END + " INTEGER NOT NULL, " +
                        NOTIFICATION_TIME + " INTEGER NOT NULL, " + // время, на которое установлено оповещение
                        NOTIFICATION_TYPE + " INTEGER, " + // тип оповещения
                        NOTIFICATION_CHANNEL_TITLE + " TEXT, " + // наименование канала
                        NOTIFICATION_PROGRAM_TITLE + " TEXT, " + // наименование передачи
                        NOTIFICATION_PROGRAM_INFO + " TEXT, " + // инфо о передаче
                        NOTIFICATION_CHANNEL_IMAGE + " BLOB, " + // картинка для канала тут
                        NOTIFICATION_PROGRAM_IMAGE + " BLOB, " + // картинка для передачи тут
                        NOTIFICATION_PROGRAM_TYPE + " INTEGER, " +
                        NOTIFICATION_PROGRAM_DATA_STRING + " TEXT" + // json строка с информацией о передаче
                        ")";

        /**
         * A null cursor factory means the default cursors are used.
         */
        public NotifylDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }



        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs only when the database file is first created.
            sqLiteDatabase.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
