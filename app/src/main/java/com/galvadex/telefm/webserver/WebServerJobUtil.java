/*
 * Schedules the next run of the web server logic after a delay given in minutes, passing a
 * withSyncRequest flag of 1 or 0. From Lollipop on it schedules WebServerJobService with
 * JobScheduler. Earlier versions instead set an RTC_WAKEUP alarm that broadcasts the
 * WEB_SERVER_NOTIFICATION_RECEIVER action with the same extra. The overloads without a timeout
 * schedule with zero delay, while the three-argument overload does nothing for a zero timeout.
 */
package com.galvadex.telefm.webserver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import timber.log.Timber;

public class WebServerJobUtil {

    /**
     * Timeouts are kept in minutes and multiplied by this.
     */
    public static final long MINS_TO_MILLISECS = 60 * 1000L;

    /**
     * A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new alarm
     * replaces a pending one instead of adding another.
     */
    public static final int WEB_SERVER_REQUEST_CODE = 64821;

    public static final String WEB_SERVER_NOTIFICATION_RECEIVER = "web_server_notification_receiver";

    /**
     * The same key is used in the job extras and in the alarm intent; WebServerJobService and
     * WebServerService read it.
     */
    public static final String WITH_SYNC_REQEUST = "withSyncRequest";

    public static void scheduleStartingWebserverJob(Context context) {
        scheduleStartingWebserverJobInner(context, 0, false);
    }
    public static void scheduleStartingWebserverJob(Context context, boolean withSyncRequest) {
        scheduleStartingWebserverJobInner(context, 0, withSyncRequest);
    }
    /**
     * A zero timeout schedules nothing, which is how callers end the rescheduling chain; use the
     * other overloads for an immediate run.
     */
    public static void scheduleStartingWebserverJob(Context context, int timeout, boolean withSyncRequest) {
        if (timeout != 0) {
            scheduleStartingWebserverJobInner(context, timeout, withSyncRequest);
        }
    }

    public static void scheduleStartingWebserverJobInner(Context context, int timeout, boolean withSyncRequest) {
        Timber.d("DBGWEBSRV WebServerJobUtil: scheduleJob(); delay " + timeout + "; withSyncRequest " + withSyncRequest);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Timber.d("DBGWEBSRV WebServerJobUtil: SDK_INT >= LOLLIPOP");
            ComponentName serviceComponent = new ComponentName(context, WebServerJobService.class);
            // Job id 0 is fixed, so scheduling again replaces any job still pending from this
            // method.
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
            // Timeout 5 gives a window of 300000 to 360000 ms; timeout 0 gives 0 to 60000 ms.
            builder.setMinimumLatency(timeout * MINS_TO_MILLISECS); // wait at least
            builder.setOverrideDeadline(timeout * MINS_TO_MILLISECS + MINS_TO_MILLISECS); // maximum delay
            // Not persisted, so a pending job is lost on reboot.
            builder.setPersisted(false);

            PersistableBundle bundle = new PersistableBundle();
            bundle.putInt(WITH_SYNC_REQEUST, withSyncRequest ? 1 : 0);

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            builder.setExtras(bundle);
            jobScheduler.schedule(builder.build());
        } else {
            Timber.d("DBGWEBSRV WebServerJobUtil: SDK_INT < LOLLIPOP");
            //< LOLLIPOP
            Intent intentToFire = new Intent(WEB_SERVER_NOTIFICATION_RECEIVER);
            intentToFire.putExtra(WITH_SYNC_REQEUST, withSyncRequest ? 1 : 0);
            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context,
                    WEB_SERVER_REQUEST_CODE,
                    intentToFire,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Adds one second to the delay: timeout 5 fires 301000 ms from now.
            long triggerTime = System.currentTimeMillis() + timeout * MINS_TO_MILLISECS + 1000;
            // Before KitKat, set fires at the exact time; from KitKat on, set may be deferred, so
            // setExact is used to keep the time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        resultPendingIntent
                );
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        resultPendingIntent
                );
            }
        }
    }

}
