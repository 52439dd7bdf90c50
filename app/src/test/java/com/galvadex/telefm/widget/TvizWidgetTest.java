package com.galvadex.telefm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.RemindersSettingsTest;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.settings.settings_chanals.SettingsMyChannalsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * A tap on the tviz widget or on an older reminder's notification opens TeleFMMainActivity, which shows the program's
 * card; the widget on the home screen's host of RemindersSettingsTest.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RemindersSettingsTest.WidgetHost.class)
public class TvizWidgetTest {

    /**
     * Backend.start listens only on its first call in the JVM and later calls return early, so
     * each test class may call it. It also clears the down flag that stop() sets.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    /** Opens the activity that the tap started, as the system does, and checks the card it shows. */
    private static void opensCard(String title, String channel) {
        // Each call consumes the next recorded activity start, so it must follow exactly one tap.
        // If nothing was started, getComponent throws.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeleFMMainActivity.class.getName(), tapped.getComponent().getClassName());
        ProgramInfoActivity card = (ProgramInfoActivity) Host.next(Robolectric.buildActivity(TeleFMMainActivity.class, tapped).setup().visible().get());
        // Waits at most 40 rounds of 250 ms, about 10 s, for the card's data. If the data is still
        // null afterwards, the next line fails on getTitle.
        for (int i = 0; i < 40 && card.getProgramData() == null; i++) Host.settle(250);
        assertEquals(title, card.getProgramData().getTitle());
        // The card's texts serve as the failure message, so a failing run shows what the card
        // displayed.
        assertTrue(Host.texts(card).toString(), Host.texts(card).contains(channel));
    }

    @Test
    public void widgetRowAndReminderOpenTheProgramsCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindService(Receiver.class);
        SettingsMyChannalsActivity settings = Robolectric.buildActivity(SettingsMyChannalsActivity.class).setup().visible().get();
        Host.settle(3000);
        settings.onBackPressed(); // the user's channels as the settings screen keeps them
        Host.settle(1000);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(TvizWidget.class, R.layout.tviz_widget);
        // This is the service intent recorded while the widget was created. Building the service
        // from it makes the service run as the system would start it.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<TvizWidgetService> service = Robolectric.buildService(TvizWidgetService.class, started).create().startCommand(0, 1);
        try {
            // Polls for up to 30 s of wall-clock time, 10 ms per step, while programName still
            // reads "TVIZ". The assertion below then fails if it never changed.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                    && "TVIZ".contentEquals(((TextView) widgets.getViewFor(widget).findViewById(R.id.programName)).getText()); ) {
                Host.settle(10);
            }
            View shown = widgets.getViewFor(widget);
            assertNotEquals("the widget shows a program", "TVIZ", ((TextView) shown.findViewById(R.id.programName)).getText().toString());
            // The expected title and channel are read afterwards from the same view, which still
            // shows the row that was tapped.
            shown.findViewById(R.id.widget_root).performClick();
            Host.settle(200);
            opensCard(((TextView) shown.findViewById(R.id.programName)).getText().toString(),
                    ((TextView) shown.findViewById(R.id.channelName)).getText().toString());
        } finally {
            // Destroying the service in finally keeps it from running on after a failed assertion.
            service.destroy();
        }

        JSONObject now = Host.json("http://content.schedule-service.example/get_schedule.php?i=3&now=1");
        AlarmsController.instance(app).addAlarm(new ProgramInfo(now.getInt("pid"), now.getInt("ppid"), 3, now.getLong("ts"), now.getString("t"), true), AlarmsController.TYPE_ALL);
        Host.settle(1000);
        // Rather than wait for the alarm time, the test broadcasts only the scheduled alarm whose
        // saved intent carries this program id. The extra defaults to 0, so other alarms do not
        // match unless a pid is 0.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getIntExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", 0) == now.getInt("pid")) app.sendBroadcast(fired);
        }
        Host.settle(1500);
        // The reminder notification is looked up by an id equal to the program id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(now.getInt("pid"));
        assertNotNull(notification);
        // Sending the content intent stands in for the user tapping the notification.
        notification.contentIntent.send();
        Host.settle(200);
        opensCard(now.getString("t"), now.getString("ct"));
    }

    @Test
    public void aWidgetPlacedBeforeAnyChannelIsSavedShowsAProgramOnceTheUserSavesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindService(Receiver.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(TvizWidget.class, R.layout.tviz_widget);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<TvizWidgetService> service = Robolectric.buildService(TvizWidgetService.class, started).create().startCommand(0, 1);
        try {
            Host.settle(1000); // the widget's first update finds no saved channel
            SettingsMyChannalsActivity settings = Robolectric.buildActivity(SettingsMyChannalsActivity.class).setup().visible().get();
            Host.settle(3000);
            settings.onBackPressed(); // saves the user's channels, which the widget's service is told of
            // This time the program can appear only after the channels were saved, because the
            // first update found none.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                    && "TVIZ".contentEquals(((TextView) widgets.getViewFor(widget).findViewById(R.id.programName)).getText()); ) {
                Host.settle(10);
            }
            assertNotEquals("the widget shows a program", "TVIZ",
                    ((TextView) widgets.getViewFor(widget).findViewById(R.id.programName)).getText().toString());
        } finally {
            service.destroy();
        }
    }
}
