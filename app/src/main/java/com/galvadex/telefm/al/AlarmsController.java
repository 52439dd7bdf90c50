/*
 * Keeps the in-memory set of alarm ids, sends add and delete requests through TvizAlarmsAPI, and
 * schedules or cancels AlarmManager broadcasts that fire two minutes before a program starts. A
 * shared instance built with a context holds currentIds. isAlarmSet reads that set, and
 * sendAlarmBroadcast replaces it before announcing USER_DATA_CHANGED. When a scheduled NEED_ALARM
 * broadcast arrives, onReceive rebuilds the program from the intent extras and setupNotification
 * posts a reminder. For series alarms it then fetches the next future episodes and schedules them,
 * so the chain keeps going. Deletion asks the server for the affected future programs and cancels
 * their alarms by program id.
 */
package com.galvadex.telefm.al;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.FavoritesGSON;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.sound.SoundUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TimeZone;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

public class AlarmsController extends BroadcastReceiver {
    private static final String ALARMS_PREF = "alarms_pref";
    private static final String ALARMS_IDS = "alarms_ids";

    /**
     * Alarm kinds passed to addAlarm and deleteAlarm. In addAlarm, TYPE_ALL and TYPE_CARD set a
     * series alarm and fetch future episodes, TYPE_ONE adds a calendar event plus one alarm, and
     * TYPE_EXCLUDED reaches only the API call.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_CARD = 2;
    public static final int TYPE_EXCLUDED = 3;

    /**
     * JSON of an empty AlarmsIds, with all four lists present but empty.
     */
    private static final String ALARMS_DEFAULT = new Gson().toJson(new AlarmsIds());
    /**
     * Lead time in milliseconds: 2 * 60 * 1000 = 120000, so a program starting at 1,000,000 ms
     * fires its alarm at 880,000 ms.
     */
    public static final long TIME_SHOW_ALARM = 2 * 60 * 1000;


    /**
     * Shared instance created by instance(); objects made through the public constructor are
     * separate from it.
     */
    private static AlarmsController mInstance = null;
    private TvizAlarmsAPI api;

    AQuery aq;
    Context context;

    /**
     * Ids of current alarms; both sendAlarmBroadcast methods replace this object wholesale on the
     * shared instance.
     */
    public AlarmsIds currentIds = new AlarmsIds();

    /**
     * Used when the object runs as a BroadcastReceiver. Here api, aq and context stay null, so
     * onReceive works only with the context it is handed, and getFutureProgram builds its own
     * AQuery.
     */
    public AlarmsController() {
    }

    /**
     * Builds the API client and AQuery, then requests the alarm id list right away.
     */
    private AlarmsController(Context context) {
        this.context = context;
        api = new TvizAlarmsAPI(this.context);
        aq = new AQuery(context);

        getAlarmsList(context);


    }

    /**
     * Lazily creates the shared controller with whatever context the first caller passes; later
     * calls ignore their argument. The callers in this file pass the application context.
     */
    public static AlarmsController instance(Context context) {
        if (mInstance == null) {
            mInstance = new AlarmsController(context);
        }
        return mInstance;
    }

    /**
     * An id in excluded overrides everything and returns false. Otherwise the program matches by
     * parent id in programs, by program id in pids, or by eid in eids. The positive checks read
     * the shared instance's lists, while the exclusion check reads this object's.
     */
    public boolean isAlarmSet(Context context, PostableStructure programInfo) {
        if (currentIds.excluded.contains(programInfo.getPostProgramId()))
            return false;
        return (AlarmsController.instance(context.getApplicationContext()).currentIds.programs.contains(Integer.valueOf(programInfo.getPostProgramParentId())) || AlarmsController.instance(context.getApplicationContext()).currentIds.pids.contains(Integer.valueOf(programInfo.getPostProgramId()))
                || AlarmsController.instance(context.getApplicationContext()).currentIds.eids.contains(Integer.valueOf(programInfo.getPostEid())));
    }

    public void addAlarm(PostableStructure info, final int type) {

        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.addAlarm(info, type);
        } else {
            api.addAlarm(info, type);
        }

        // Local scheduling runs after the API call. For series types the first alarm is set at
        // once, and later episodes come from getFutureProgram.
        switch (type) {
            case AlarmsController.TYPE_ALL:
            case AlarmsController.TYPE_CARD:
                addAlarmReceiver(info, true);
                getFutureProgram(context, info.getPostProgramParentId());
                break;
            case AlarmsController.TYPE_ONE:
                addAlarmToCalendar(info);
                addAlarmReceiver(info, false);
                break;

        }
    }


    /**
     * Inserts an event into calendar id 1 spanning the program's start and end (epoch
     * milliseconds), with no calendar reminder. Returns the new event id from the last Uri
     * segment, or -1 when the insert yields no Uri.
     */
    private long addAlarmToCalendar(PostableStructure programInfo) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, programInfo.getPostTimeStart());
        values.put(CalendarContract.Events.DTEND, programInfo.getPostTimeEnd());
        values.put(CalendarContract.Events.TITLE, programInfo.getPostTitle());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.DESCRIPTION, programInfo.getPostChannelTitle());
        values.put(CalendarContract.Events.HAS_ALARM, 0);
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        Log.d("EVENT ", programInfo.getPostTimeStart() + " " + programInfo.getPostProgramId());
        if (uri == null)
            return -1;
        return Long.parseLong(uri.getLastPathSegment());
    }

    private void addAlarmReceiver(PostableStructure programInfo, boolean isAllPrograms) {

        // Each alarm is a broadcast whose request code is the program id. With FLAG_UPDATE_CURRENT
        // and AlarmManager.set, scheduling the same program again replaces the earlier alarm and
        // its extras instead of adding a second one.
        Intent resultIntent = new Intent("com.galvadex.tviz.intent.action.NEED_ALARM")
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", programInfo.getPostChannelId())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", programInfo.getPostProgramId())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_PARENT_ID", programInfo.getPostProgramParentId())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", programInfo.getPostTimeStart())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", programInfo.getPostTitle())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_IS_ALL_PROGRAM", isAllPrograms)
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, programInfo.getPostProgramId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time even while the device sleeps, TIME_SHOW_ALARM before
        // the start.
        alarmManager.set(AlarmManager.RTC_WAKEUP, programInfo.getPostTimeStart() - TIME_SHOW_ALARM, resultPendingIntent);

    }

    /**
     * Runs on a background thread and sets single-program alarms only when the trigger time (start
     * minus two minutes) is still ahead of DateUtils.getCurrentTimeGMT(); programs whose trigger
     * time has passed are skipped.
     */
    public void addAlarmArrayReceiver(final ArrayList<ProgramInfo> structureArrayList) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (ProgramInfo programInfo : structureArrayList) {
                    if (programInfo.getPostTimeStart() - TIME_SHOW_ALARM > DateUtils.getCurrentTimeGMT())
                        addAlarmReceiver(programInfo, false);
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a comma-joined excluded list: ids 5 and 9 give "5," then "5,9,", and the trailing
     * comma is cut to leave "5,9". With no exclusions the parameter stays empty.
     */
    private void getFutureProgram(Context context, int ppid) {
        String idsExcluded = "";
        for (Integer item : instance(context.getApplicationContext()).currentIds.excluded) {
            idsExcluded = idsExcluded + item + ",";

        }
        if (idsExcluded.length() > 0)
            idsExcluded = idsExcluded.substring(0, idsExcluded.length() - 1);

        String url = "http://api.example/client/favorites/?ppid=" + ppid + "&time=future&excluded=" + idsExcluded + "&city_id=" + TeleFMPreferences.getSelectedCityIndex();

        // aq is null only on a receiver-made instance. On that path context is set here so
        // addAlarmReceiver in the callback has one, and calendar insertion is skipped.
        boolean isAddToCalendar = true;
        if (aq == null) {
            this.context = context.getApplicationContext();
            aq = new AQuery(context);
            isAddToCalendar = false;
        }
        final boolean finalIsAddToCalendar = isAddToCalendar;
        aq.transformer(new GsonTransformer()).ajax(url, FavoritesGSON.class, new AjaxCallback<FavoritesGSON>() {
            @Override
            public void callback(String url, FavoritesGSON json, AjaxStatus status) {
                // A failed or unparsable request gives null and schedules nothing. Each returned
                // future program gets a series alarm, so when it fires it fetches the episodes
                // after it.
                if (json == null)
                    return;

                for (ProgramInfo item : json.getFavorites()) {
                    addAlarmReceiver(item, true);
                    if (finalIsAddToCalendar)
                        addAlarmToCalendar(item);
                }
            }
        });
    }


    /**
     * Requests the alarm ids from the API; with no signed-in user it also sends USER_DATA_CHANGED
     * straight away.
     */
    public void getAlarmsList(Context context) {
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.getAlarmsIds();
        } else {
            api.getAlarmsIds();
            context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        }
    }

    /**
     * Replaces the shared controller's ids with the parsed JSON and tells listeners through
     * USER_DATA_CHANGED.
     */
    public static void sendAlarmBroadcast(Context context, String jsonAlarmList) {
        instance(context.getApplicationContext()).currentIds = getAlarmFromJson(jsonAlarmList);
        context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
    }

    /**
     * Fills any null list with an empty one before storing, so isAlarmSet can call contains on
     * every list.
     */
    public static void sendAlarmBroadcast(Context context, AlarmsIds alarmsIds) {
        if (alarmsIds.programs == null) alarmsIds.programs = new ArrayList<>();
        if (alarmsIds.pids == null) alarmsIds.pids = new ArrayList<>();
        if (alarmsIds.excluded == null) alarmsIds.excluded = new ArrayList<>();
        if (alarmsIds.eids == null) alarmsIds.eids = new ArrayList<>();

        instance(context.getApplicationContext()).currentIds = alarmsIds;
        context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
    }

    /**
     * Gson leaves a list null when its key is absent, so each such list is replaced with an empty
     * one. If parsing throws, or Gson returns null and the first check throws, an empty AlarmsIds
     * is returned.
     */
    public static AlarmsIds getAlarmFromJson(String jsonTemp) {
        AlarmsIds alarms;
        try {
            alarms = new Gson().fromJson(jsonTemp, AlarmsIds.class);
            if (alarms.pids == null) alarms.pids = new ArrayList<>();
            if (alarms.programs == null) alarms.programs = new ArrayList<>();
            if (alarms.eids == null) alarms.eids = new ArrayList<>();
            if (alarms.excluded == null) alarms.excluded = new ArrayList<>();
        }catch (Exception e){
            alarms = new AlarmsIds();
        }
        return alarms;
    }

    /**
     * Sends the delete to the API, then cancels matching local alarms through a separate server
     * lookup.
     */
    public void deleteAlarm(PostableStructure info, int type) {

        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.deleteAlarm(info, type);
        } else {
            api.deleteAlarm(info, type);

        }

        deleteFromAlarmManager(info, type);
    }

    /**
     * Picks the query by type, each limited to future programs: TYPE_ALL by parent id, TYPE_ONE by
     * program id, TYPE_CARD by eid. The answer lists the programs whose alarms are cancelled.
     */
    private void deleteFromAlarmManager(PostableStructure info, int type) {
        String url = "";
        switch (type) {
            case AlarmsController.TYPE_ALL:
                url = "http://api.example/client/favorites/?ppid=" + info.getPostProgramParentId() + "&time=future";
                break;
            case AlarmsController.TYPE_ONE:
                url = "http://api.example/client/favorites/?pid=" + info.getPostProgramId() + "&time=future";
                break;
            case AlarmsController.TYPE_CARD:
                url = "http://api.example/client/favorites/?eid=" + info.getPostEid() + "&time=future";
                break;
        }

        aq.transformer(new GsonTransformer()).ajax(url, FavoritesGSON.class, new AjaxCallback<FavoritesGSON>() {
            @Override
            public void callback(String url, FavoritesGSON object, AjaxStatus status) {
                if (object != null)
                    deleteArrayFromAlarmManager(object.getFavorites());

            }
        });
    }


    private void deleteArrayFromAlarmManager(ArrayList<ProgramInfo> arrayNotification) {

        // Null entries in the server list are skipped.
        for (ProgramInfo item : arrayNotification) {
            if (item != null) {
                // Rebuild the same broadcast intent so the scheduled alarm matches and can be cancelled
                Intent resultIntent = new Intent("com.galvadex.tviz.intent.action.NEED_ALARM")
                        .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", item.getPostChannelId())
                        .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", item.getPostProgramId())
                        .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_PARENT_ID", item.getPostProgramParentId())
                        .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", item.getPostTimeStart())
                        .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", item.getPostTitle())
                        .putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true);
                // PendingIntent matching compares the action and the program-id request code, not
                // extras, so this intent finds the one addAlarmReceiver set. FLAG_CANCEL_CURRENT
                // also discards the existing PendingIntent before cancel runs.
                PendingIntent resultPendingIntent = PendingIntent.
                        getBroadcast(context, item.getPostProgramId(), resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(resultPendingIntent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A partial wake lock keeps the CPU on while the notification is built; if PowerManager is
        // unavailable nothing is shown.
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);


        if (manager != null) {
            PowerManager.WakeLock wl = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TVIZ_WAKE_LOCK_NAME");
            wl.acquire();

            Bundle extras = intent.getExtras();
            ProgramInfo tmp = null;
            if (extras != null) {
                // Missing extras read back as 0, null or false, so an intent without them still
                // yields a ProgramInfo.
                int idProgram = extras.getInt("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID");
                int ppidProgram = extras.getInt("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_PARENT_ID");
                int idChanal = extras.getInt("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID");
                long timeStart = extras.getLong("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE");
                String title = extras.getString("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME");
                boolean isAllProgram = extras.getBoolean("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_IS_ALL_PROGRAM");

                tmp = new ProgramInfo(idProgram, ppidProgram, idChanal, timeStart, title, isAllProgram);

            }

            if (tmp != null)
                setupNotification(context, tmp);

            wl.release();
        }
    }

    /**
     * Posts the reminder, chains the next episodes for series alarms, sends a delayed
     * USER_DATA_CHANGED and plays a sound.
     */
    private void setupNotification(final Context context, ProgramInfo pInfo) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(0xffef001d)
                        .setContentTitle(context.getResources().getString(R.string.sync_informer_soon))
                        .setAutoCancel(true)
                        .setContentText(pInfo.getTitle());

        // setAction with the program id makes each program's content intent distinct even though
        // the request code is always 0, so FLAG_UPDATE_CURRENT does not overwrite another
        // program's extras.
        Intent resultIntent = new Intent(context, TeleFMMainActivity.class)
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", pInfo.getPostChannelId())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", pInfo.getPostProgramId())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_PARENT_ID", pInfo.getPostProgramParentId())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_DATE", pInfo.getPostTimeStart())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME", pInfo.getPostTitle())
                .putExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", true).setAction(String.valueOf(pInfo.getProgramId()));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The program id is the notification id, so a second alarm for the same program replaces
        // the first notification.
        mNotificationManager.notify(pInfo.getProgramId(), mBuilder.build());

        if(pInfo.isAllPrograms())
            getFutureProgram(context,pInfo.getPostProgramParentId());

        // Handler() binds to the calling thread's looper, the main thread when reached from
        // onReceive; the update is sent one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
            }
        },1000);
        SoundUtils.playSound(context ,R.raw.notification);
    }

    /**
     * Calls the API only when a user is signed in; otherwise the callback is not invoked here.
     */
    public void getAlarmListUser(int idUser, ResponceCallback responceCallback){
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.getUserAlarmList(idUser, responceCallback);
        }
    }
}
