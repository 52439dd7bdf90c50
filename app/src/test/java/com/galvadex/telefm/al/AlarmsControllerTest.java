package com.galvadex.telefm.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.json.ProgramInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A v1 reminder: AlarmsController arms the alarm two minutes before the start; when it fires, the notification shows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsControllerTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void reminderFiresItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis() / 1000 + 3600;
        ProgramInfo program = new ProgramInfo(501, 77, 3, start, "Новости", true);
        AlarmsController.instance(app).addAlarm(program, AlarmsController.TYPE_ALL);
        Host.settle(1000);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(start * 1000 - AlarmsController.TIME_SHOW_ALARM, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(fired);
        Host.settle(1500);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(501);
        assertNotNull(notification);
        assertEquals("Новости", shadowOf(notification).getContentText().toString());
    }
}
