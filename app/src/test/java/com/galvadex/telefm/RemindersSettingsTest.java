package com.galvadex.telefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.galvadex.telefm.search.SearchActivity;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.settings.settings_chanals.SettingsMyChannalsActivity;
import com.galvadex.telefm.widget.TvizWidget;
import com.galvadex.telefm.widget.TvizWidgetService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The older generation's reminders (al.AlarmsController), channel settings (settings_chanals.SettingsMyChannalsActivity),
 * search (search.SearchActivity) and widget (widget.TvizWidget), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemindersSettingsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The v1 screens' base binds the recognition service: it answers as the system would. */
    @Before
    public void bindReceiver() {
        Host.bindService(Receiver.class);
    }

    /** The reminders' and the channel settings' controllers are one per process: each test's app is a fresh process. */
    @Before
    public void freshProcessControllers() throws Exception {
        for (Class<?> controller : new Class<?>[] {AlarmsController.class, TeleProgramController.class}) {
            Field instance = controller.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // The receiver is null because the field is static. A static field could otherwise
            // keep a controller made with an earlier test's Application.
            instance.set(null, null);
        }
    }

    @Test
    public void reminderFiresItsNotificationAtItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        // In seconds, one hour ahead, so the reminder falls in the future. The assertions below
        // scale it by 1000.
        long start = System.currentTimeMillis() / 1000 + 3600;
        // The 501 given here is the id that the notification is later looked up by.
        ProgramInfo program = new ProgramInfo(501, 77, 3, start, "Новости", true);
        AlarmsController.instance(app).addAlarm(program, AlarmsController.TYPE_ALL);
        Host.settle(1000);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // For a start of 1,000,000 s, the trigger is 1,000,000,000 ms minus TIME_SHOW_ALARM.
        assertEquals(start * 1000 - AlarmsController.TIME_SHOW_ALARM, alarm.triggerAtTime);
        // Broadcasting the saved PendingIntent stands in for the alarm going off at its time.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        Host.settle(1500);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(501);
        assertNotNull(notification);
        // The notification's content text carries the program title that was passed to
        // ProgramInfo.
        assertEquals("Новости", shadowOf(notification).getContentText().toString());
    }

    /** An airing of the first channel a day ahead as the backend stand-in's schedule has it (pid, ppid, ts, title). */
    private static JsonObject airingTomorrow() throws Exception {
        // Seconds, one day ahead. The query window is 60 s wide, so the reply holds the airing
        // that covers that moment.
        long from = System.currentTimeMillis() / 1000 + 24 * 3600;
        try (InputStream in = new URL("http://content.tviz.tv/client/time/?channels=1&time_start=" + from + "&time_finish=" + (from + 60)).openStream()) {
            // Takes the first program of the first, and only requested, channel.
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("programs").get(0).getAsJsonObject();
        }
    }

    /** A reminder of every airing of a show arms an alarm for each one to come; removing it cancels them all. */
    @Test
    public void showReminderArmsEachAiringAndRemovingItCancelsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject airing = airingTomorrow();
        // Channel 1 matches the channels=1 of the query that found the airing.
        ProgramInfo program = new ProgramInfo(airing.get("pid").getAsInt(), airing.get("ppid").getAsInt(), 1,
                airing.get("ts").getAsLong(), airing.get("title").getAsString(), true);
        AlarmsController.instance(app).addAlarm(program, AlarmsController.TYPE_ALL);
        Host.settle(2000);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Each alarm's intent must carry this show's parent id, so every armed alarm belongs
            // to this show.
            assertEquals(program.getPostProgramParentId(), fired.getIntExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_PARENT_ID", 0));
            times.add(alarm.triggerAtTime);
        }
        // The list of times becomes the failure message. The check needs more than one alarm, and
        // one of them at the lead time before the chosen airing.
        assertTrue(times.toString(), times.size() > 1 && times.contains(program.getPostTimeStart() - AlarmsController.TIME_SHOW_ALARM));

        AlarmsController.instance(app).deleteAlarm(program, AlarmsController.TYPE_ALL);
        Host.settle(2000);
        // After deleting with TYPE_ALL, no alarm of any airing is left.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private static SettingsMyChannalsActivity channelSettings() {
        SettingsMyChannalsActivity screen = Robolectric.buildActivity(SettingsMyChannalsActivity.class).setup().visible().get();
        // Gives the list time to load its channels before the rows are read.
        Host.settle(3000);
        return screen;
    }

    /**
     * Reads only the rows that are laid out as children, not every adapter item.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return names;
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, and the meta state is 0 (no modifier keys).
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Takes the first row by its handle and lets it go past the middle of the second; answers the rows as they were, those two swapped. */
    private static List<String> swapFirstTwo(RecyclerView list) {
        List<String> before = rows(list);
        assertTrue(before.toString(), before.size() >= 2);
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.reorderView);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // The list receives the events, so the handle's centre is converted into list-local
        // coordinates.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // Goes 1.2 row heights down. With 100 px rows and a handle centred at 50 px, the finger
        // ends at 170 px, past the second row's middle at 150 px.
        float down = y + row.getHeight() * 1.2f;
        // A single down, move and up sequence. The drag helper has to start the drag and swap the
        // rows from this one move.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, down);
        touch(list, MotionEvent.ACTION_UP, x, down);
        Host.settle(500);
        // Returns the expected order, built from the earlier reading rather than read back from
        // the list.
        List<String> swapped = new ArrayList<>(before);
        swapped.set(0, before.get(1));
        swapped.set(1, before.get(0));
        return swapped;
    }

    @Test
    public void channelSettingsReorderTwoChannelsAndKeepTheOrder() {
        SettingsMyChannalsActivity screen = channelSettings();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        List<String> swapped = swapFirstTwo(list);
        assertEquals(swapped, rows(list));

        // Leaving the screen keeps the order. A freshly built screen must then show the same
        // swapped rows.
        screen.onBackPressed();
        Host.settle(2000);
        assertEquals(swapped, rows((RecyclerView) channelSettings().findViewById(R.id.recyclerView)));
    }

    /**
     * Any error reply fails the test by throwing inside the callback. A success reply needs no
     * checks.
     */
    private static RequestCallback expectSuccess() {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
            }

            @Override
            public void onError(RequestError error) {
                throw new AssertionError(error.getMessage());
            }
        };
    }

    /** A signed-in user's channels are kept on the server: a phone that keeps none gets them back in their order. */
    @Test
    public void signedInUsersChannelsAreKeptOnTheServer() {
        // Registration is settled before the login is sent, so the login finds the account already
        // made.
        TeleFMApplication.socialController.getApi().register(new UnsignedUser("ira@mail.ru", "pw-i").setName("Ира"), expectSuccess());
        Host.settle(1500);
        TeleFMApplication.socialController.getApi().login(new UnsignedUser("ira@mail.ru", "pw-i"), expectSuccess());
        Host.settle(1500);

        SettingsMyChannalsActivity screen = channelSettings();
        List<String> swapped = swapFirstTwo((RecyclerView) screen.findViewById(R.id.recyclerView));
        screen.onBackPressed();
        Host.settle(2000);

        // After this, the order that the next screen shows can only come back from the server.
        SettingsHelper.restoreSavedChanals(screen); // a phone that keeps none
        assertEquals(swapped, rows((RecyclerView) channelSettings().findViewById(R.id.recyclerView)));
    }

    /**
     * Searches depth-first and returns the first SearchView in the tree, or null if none is found.
     */
    private static SearchView searchField(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchFindsAProgramOfTheServer() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        Host.settle(1000);
        // With submit set to false only the text changes, so the result depends on the screen
        // searching as the user types. A lowercase fragment of the title is used.
        searchField(search.getWindow().getDecorView()).setQuery("планета живот", false);
        Host.settle(3000);

        List<String> found = Host.texts(search.findViewById(R.id.programsRecyclerView));
        assertTrue(found.toString(), found.contains("Планета животных"));
    }

    @Test
    public void searchThatFindsNothingSaysSoAndShowsThePopular() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        Host.settle(1000);
        // A query that matches no program takes the screen to its no-data state.
        searchField(search.getWindow().getDecorView()).setQuery("ъъъъ", false);
        Host.settle(3000);

        assertEquals(View.VISIBLE, search.findViewById(R.id.noDataStub).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.programsContainer).getVisibility());
        // Even on an empty result, the popular list still has items.
        assertTrue(((RecyclerView) search.findViewById(R.id.popularRecyclerView)).getAdapter().getItemCount() > 0);
    }

    /** The home screen's widget host (Robolectric's has no update by provider): an update sent to a provider reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Turns an update by provider into an update of the widget ids bound to that provider,
            // which the shadow's id-based method applies.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsAChannelAndItsProgram() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsMyChannalsActivity screen = channelSettings();
        screen.onBackPressed(); // the user's channels as the settings screen keeps them
        Host.settle(1000);
        // Empties the queue of started services (the loop has no body), so the next read returns
        // only the start that the widget's creation causes.
        while (shadowOf(app).getNextStartedService() != null) {
        }

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's update, which is expected to start
        // TvizWidgetService.
        int widget = widgets.createWidget(TvizWidget.class, R.layout.tviz_widget);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TvizWidgetService.class.getName(), started.getComponent().getClassName());
        // Flags 0, start id 1. The service is built from the captured intent, so it receives the
        // same extras.
        ServiceController<TvizWidgetService> service = Robolectric.buildService(TvizWidgetService.class, started).create().startCommand(0, 1);
        try {
            // Polls up to 300 × 10 ms = 3 s of clock, until the program name is no longer the
            // "TVIZ" placeholder.
            for (int i = 0; i < 300 && "TVIZ".contentEquals(((TextView) widgets.getViewFor(widget).findViewById(R.id.programName)).getText()); i++) {
                Host.settle(10);
            }
            View shown = widgets.getViewFor(widget);
            assertEquals(View.VISIBLE, shown.findViewById(R.id.channelName).getVisibility());
            assertEquals("Телеканал Один", ((TextView) shown.findViewById(R.id.channelName)).getText().toString());
            String program = ((TextView) shown.findViewById(R.id.programName)).getText().toString();
            // The name must be neither the placeholder nor a text that begins with the word the
            // check rules out.
            assertTrue(program, !program.equals("TVIZ") && !program.startsWith("Извините"));
        } finally {
            // Destroyed in the finally block, so the service is stopped even when an assertion
            // fails.
            service.destroy();
        }
    }
}
