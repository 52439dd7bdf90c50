/*
 * Schedules, cancels and handles the device alarms that announce a program's start.
 * addAlarmReceiver puts the program (as a parcelable) and the alarm object (as JSON) into a nested
 * bundle on a "tviz_notification_receiver" broadcast. It wraps that broadcast in a PendingIntent
 * keyed by eventId and hands it to AlarmManager. When the alarm fires, onReceive injects its
 * fields, holds a partial wake lock, unpacks the bundle, flags the alarm cache, deletes the alarm
 * from storage and, if the start is still recent enough, posts a notification followed a second
 * later by a local broadcast. deleteAlarmReceiver rebuilds the same broadcast to cancel a
 * scheduled alarm, and the static mLastClickTime throttles notification sounds.
 */
package com.galvadex.telefm.ui.alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.util.common.ChannelTitleFormat;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.notification.NotificationSound;
import com.galvadex.telefm.util.notification.NotificationUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Named;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Grace period for isValidTime: a fired alarm still shows its notification until this many
     * minutes after its shifted start time.
     */
    public static long VALID_TIME_DIFFERENCE_MINS = 5;
    public static String TVIZ_ALARM_EVENT_PROGRAM = "tviz_alarm_event_program";
    public static String TVIZ_ALARM_EVENT_OBJECT = "tviz_alarm_event_object";
    /**
     * Key of the outer extra; the program and the JSON alarm travel inside a nested bundle under
     * this key, not as top-level extras.
     */
    public static String TVIZ_ALARM_EVENT_PROGRAM_BUNDLE = "tviz_alarm_event_program_bundle";

    /**
     * Elapsed-realtime timestamp of the last notification given a sound; it is static, so every
     * receiver instance in the process shares it.
     */
    private static long mLastClickTime;

    /**
     * Set to true each time an alarm fires, before storage is changed.
     */
    @Inject
    @Named("alarm_changed")
    BooleanPreference cacheAlarm;

    @Inject
    @Named("alarm_storage")
    AlarmStorage alarmStorage;

    @Inject
    @Named("notification_sound")
    StringPreference notificationSoundPreference;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system creates receivers itself, so fields must be injected here before any of them
        // is used.
        TvizApp.getApp().getComponent().inject(this);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // A partial wake lock keeps the CPU running while the intent is unpacked and the
            // notification is posted.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TVIZ_WAKE_LOCK_NAME");
            //Acquire the lock
            wl.acquire();

            // An intent with no extras, or with no nested bundle, only acquires and releases the
            // lock.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bundle interBundle = intent.getBundleExtra(TVIZ_ALARM_EVENT_PROGRAM_BUNDLE);
                if (interBundle != null) {
                    ParcelableProgram parcelableProgram = interBundle.getParcelable(TVIZ_ALARM_EVENT_PROGRAM);
                    // Parses the JSON string written by addAlarmReceiver back into an alarm
                    // object.
                    AlarmWebObject alarm = new Gson().fromJson(interBundle.getString(TVIZ_ALARM_EVENT_OBJECT), AlarmWebObject.class);
                    if (parcelableProgram != null) {
                        cacheAlarm.set(true);
                        // The alarm leaves storage whether or not the time check below lets the
                        // notification through.
                        alarmStorage.delAlarm(alarm.eventId);
                        if (isValidTime(alarm)) {
                            setupNotification(context, alarm, parcelableProgram.program);
                        }
                    }
                }
            }

            //Release the lock
            wl.release();
        }
    }

    /**
     * With FLAG_UPDATE_CURRENT and eventId as request code, scheduling the same eventId again
     * replaces the extras of the existing pending intent, while different eventIds give separate
     * alarms.
     */
    public static void addAlarmReceiver(Context context, AlarmWebObject digest, Program program) {
        Intent resultIntent = new Intent("tviz_notification_receiver");
        Bundle bundle = new Bundle();
        bundle.putParcelable(TVIZ_ALARM_EVENT_PROGRAM,
                new ParcelableProgram(program));

        bundle.putString(TVIZ_ALARM_EVENT_OBJECT, new Gson().toJson(digest));
        resultIntent.putExtra(TVIZ_ALARM_EVENT_PROGRAM_BUNDLE, bundle);
        final PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(context, digest.eventId, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Trigger time in ms is the start in seconds times 1000, minus the absolute shift, so the
        // shift's sign is ignored; e.g. timeStart 1000 and timeShift -300 give 1,000,000 − 300,000
        // = 700,000 before DateUtils.getAlarmMills.
        long mills = DateUtils.getAlarmMills(digest.timeStart * 1000L - Math.abs(digest.timeShift * 1000L));
        // Before KitKat set is exact; from KitKat up to M setExact is needed for exact timing;
        // from M setExactAndAllowWhileIdle also fires in Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            manager.set(AlarmManager.RTC_WAKEUP, mills, resultPendingIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, mills, resultPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mills, resultPendingIntent);
        }
    }

    /**
     * Each entry in digests.objects is scheduled with the same program.
     */
    public static void addManyAlarmReceivers(Context context, ProgramsForAlarm digests, Program program) {
        for (AlarmWebObject digest : digests.objects) {
            AlarmBroadcastReceiver.addAlarmReceiver(context, digest, program);
        }
    }

    /**
     * Builds the same action and request code as addAlarmReceiver so AlarmManager can match the
     * scheduled alarm to cancel it.
     */
    public static void deleteAlarmReceiver(Context context, AlarmWebObject digest, Program program) {
        Intent resultIntent = new Intent("tviz_notification_receiver");
        Bundle bundle = new Bundle();
        bundle.putParcelable(TVIZ_ALARM_EVENT_PROGRAM,
                new ParcelableProgram(program));
        bundle.putString(TVIZ_ALARM_EVENT_OBJECT, new Gson().toJson(digest));
        resultIntent.putExtra(TVIZ_ALARM_EVENT_PROGRAM_BUNDLE, bundle);
        // Same request code as in addAlarmReceiver, so the scheduled intent matches
        final PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(context, digest.eventId, resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(resultPendingIntent);
    }

    public static void deleteManyAlarmReceivers(Context context, ProgramsForAlarm digests, Program program) {
        for (AlarmWebObject digest : digests.objects) {
            AlarmBroadcastReceiver.deleteAlarmReceiver(context, digest, program);
        }
    }

    /**
     * The notification shows the channel as title and the start time with the alarm title as text,
     * and tapping it opens CardActivity with a back stack.
     */
    private void setupNotification(Context context, AlarmWebObject digest, Program program) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(-1114083)
                        .setContentTitle(getAlarmTitle(program, digest))
                        .setAutoCancel(true)
                        .setContentText(getAlarmText(program, digest));
        // A sound is added only when notifications are enabled, more than 2000 ms have passed
        // since the last sounded notification, and the app is in the background; otherwise the
        // notification is posted silently.
        if (NotificationUtils.isNotificationSettingEnabled(context) &&
                SystemClock.elapsedRealtime() - mLastClickTime > 2000 &&
                NotificationUtils.isAppIsInBackground(context)
        ) {
            mLastClickTime = SystemClock.elapsedRealtime();
            Uri sound = NotificationSound.get(context, notificationSoundPreference.get());
            mBuilder.setSound(sound);
        }

        // Setting the action to eventId makes each content intent distinct, so the shared request
        // code 0 with FLAG_UPDATE_CURRENT does not overwrite the extras of another alarm's
        // notification.
        Intent resultIntent = new Intent(context, CardActivity.class).
                putExtra("program_key", new ParcelableProgram(digest.getProgramWithAlarmChanges(program)))
                .putExtra("from_notification_key", 1)
                .setAction(String.valueOf(digest.eventId));

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds CardActivity's declared parents, so Back from the notification goes to them.
        stackBuilder.addParentStack(CardActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // eventId is the notification id, so a second notification for the same event replaces the
        // first.
        mNotificationManager.notify(digest.eventId, mBuilder.build());
        Handler handler = new Handler();
        // One second after posting, the alarm-adjusted program and the JSON alarm go out as a
        // "tviz_alarm_receiver" local broadcast to listeners in this process.
        handler.postDelayed(() -> {
            Intent intent = new Intent("tviz_alarm_receiver")
                    .putExtra(TVIZ_ALARM_EVENT_PROGRAM, new ParcelableProgram(digest.getProgramWithAlarmChanges(program)));
            intent.putExtra(TVIZ_ALARM_EVENT_OBJECT, new Gson().toJson(digest));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }, 1000);
    }

    private String getAlarmTitle(Program program, AlarmWebObject digest) {
        return ChannelTitleFormat.format(program.channelTitle, program.channelOnlyUserTitle);
    }

    /**
     * Formats the start as hours and minutes, then the alarm's title in quotes, falling back to
     * program.name when that title is null.
     */
    private String getAlarmText(Program program, AlarmWebObject digest) {
        String text = "В " + Format.hoursMinutes(digest.timeStart * 1000l) +
                " «" + (digest.title != null ? digest.title : program.name) + "»";
        return text;
    }

    /**
     * True while now is before start plus the grace period minus the absolute shift; e.g.
     * timeStart 1000 s and shift 120 s give (1000 + 300) × 1000 − 120,000 = 1,180,000 ms.
     */
    public static boolean isValidTime(AlarmWebObject digest) {
        long timeStartWithDeltaWithShift = (digest.timeStart + VALID_TIME_DIFFERENCE_MINS * 60L) * 1000L - Math.abs(digest.timeShift * 1000L);
        return timeStartWithDeltaWithShift > DateUtils.getCurrentTime();
    }
}
