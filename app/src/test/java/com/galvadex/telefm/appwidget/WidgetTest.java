/*
 * Robolectric tests of the home-screen widget built by TvizAppWidgetProvider. In most tests,
 * user() launches the app and stores the user's channels through the channel model. addWidget()
 * then creates a widget on ShadowAppWidgetManager, and list() does the launcher's part by binding
 * TvizAppWidgetService with the list's remote-adapter intent and laying the factory's rows into
 * the widget's ListView. The tests check the rows, the activities a tap starts, the reminders tab,
 * the placeholders and the one-minute repeating alarm. The widget's static AppWidgetData and the
 * provider base's worker thread are shared between tests, so @Before resets them.
 */
package com.galvadex.telefm.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import com.android.internal.widget.IRemoteViewsFactory;
import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.appwidget.AppWidgetData;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.start_screens.BootstrapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home-screen widget on Robolectric's AppWidgetManager, with the launcher's part played by the test: it binds the
 * app's TvizAppWidgetService with the intent the provider put on the list, asks the factory for its rows and shows them
 * in the widget's list, as a launcher's RemoteViewsAdapter does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Activity from Host.launch; its ActivityComponent gives the channel and alarm models, so it
     * stays null until user() runs.
     */
    private Activity main;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** Each test is a new process for the widget: its data and its worker thread are the app's statics. */
    @Before
    public void process() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Binds the request services the app uses before any widget update needs them.
        Host.bindSpiceServices();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // as the launcher, which applies each update to a fresh host view
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Fresh static holders, so programs or favourites a previous test fetched do not show in
        // this one.
        AppWidgetData.appWidgetPrograms = new AppWidgetData();
        AppWidgetData.appWidgetFavourites = new AppWidgetData();
        // the providers the application was made with took the worker thread of the test before, which dies when it
        // runs what it was still given after that test's application went; a new process's first provider starts one
        ReflectionHelpers.setStaticField(TvizAppWidgetProviderBase.class, "workerThread", null);
        // The instance is discarded; only its effect on the cleared static worker thread matters.
        new TvizAppWidgetProvider();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void widgetOfAUserWithTwoChannelsListsTheirProgramsOnAir() throws Exception {
        // Channel ids 1 and 3 become the user's channels, so the widget should show two rows.
        user(1, 3);
        ListView list = list(addWidget());
        // One row per user channel.
        assertEquals(2, list.getChildCount());
        long now = System.currentTimeMillis();
        Set<Integer> channels = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // A row's first text is the program name, and shown() maps it back to the Program the
            // widget fetched.
            Program program = shown(Host.texts(list.getChildAt(i)).get(0));
            // Half-open interval: a program on air started at or before now and finishes after
            // now.
            assertTrue(program.name, program.getStartsAt() <= now && now < program.getFinishesAt());
            channels.add(program.channelId);
        }
        // Compared as a set, so row order does not matter but both channels must appear.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), channels);
    }

    @Test
    public void rowOpensTheCardOfItsProgram() throws Exception {
        user(1, 3);
        ListView list = list(addWidget());
        Program program = shown(Host.texts(list.getChildAt(1)).get(0));
        // click() returns the intent the row started, consuming it from the shadow application.
        Intent card = click(list, 1);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // Programs are compared by id, taken from the card's program_key extra.
        assertEquals(program.id, program(card).id);
    }

    @Test
    public void emptyWidgetOpensBootstrap() throws Exception {
        // No user() call here, so there are no channels and the list must be empty.
        int id = addWidget();
        assertEquals(0, list(id).getChildCount());
        widgets.getViewFor(id).findViewById(R.id.widget_empty_placeholder).performClick();
        // Lets the placeholder's pending intent start its activity before the check.
        Host.settle(200);
        assertEquals(BootstrapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWidgetRowOpensBootstrapAndItsRemindersTabSaysOffline() throws Exception {
        user(1, 3);
        int id = addWidget();
        ListView list = list(id);
        // The connectivity shadow now reports no active network; this is set after the list is
        // built, so the rows exist when one is tapped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network, the same row opens BootstrapActivity instead of the card.
        assertEquals(BootstrapActivity.class.getName(), click(list, 0).getComponent().getClassName());
        // the reminders, which come from the backend only, say there is no connection
        widgets.getViewFor(id).findViewById(R.id.widget_button_alarms).performClick();
        // Two settles split the check: first the list is emptied, then, after another second, the
        // offline placeholder is visible.
        Host.settle(2000);
        assertEquals(0, list(id).getChildCount());
        Host.settle(1000);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.no_internet_placeholder).getVisibility());
    }

    @Test
    public void timerRefreshesTheWidgetEveryMinute() throws Exception {
        user(1, 3);
        int id = addWidget();
        // Finds the scheduled alarm whose pending intent targets the provider; if several match,
        // the last one is kept.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm timer = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(TvizAppWidgetProvider.class.getName())) timer = alarm;
        }
        // Repeating interval of 60 × 1000 = 60,000 ms.
        assertEquals(60 * 1000, timer.getIntervalMs());
        // the widget forgets its programs; only the timer's update fetches them again
        AppWidgetData.appWidgetPrograms.clear();
        // send() fires the pending intent as AlarmManager would when the interval elapses.
        timer.operation.send();
        Host.settle(3000);
        // Two rows again show that the update fetched both channels' programs back.
        assertEquals(2, list(id).getChildCount());
    }

    @Test
    public void widgetAddedAgainAfterTheLastWasRemovedGetsItsTimerBack() throws Exception {
        user(1, 3);
        addWidget();
        // the launcher tells the provider that its last widget is gone
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, TvizAppWidgetProvider.class));
        Host.settle(200);
        // The disabled broadcast must cancel the alarm, so timer() finds none.
        assertNull(timer());
        // A new widget after that must schedule the alarm again.
        addWidget();
        assertNotNull("the timer is scheduled again", timer());
    }

    @Test
    public void channelChangeRefreshesTheWidget() throws Exception {
        user(1, 3);
        int id = addWidget();
        // Replaces the user's channels with channel 3 alone; the settle inside channels() lets the
        // widget refresh.
        channels(3);
        assertEquals(1, list(id).getChildCount());
    }

    @Test
    public void remindersTabListsTheUsersRemindersAndARowOpensItsCard() throws Exception {
        user(1, 3);
        int id = addWidget();
        // The second fetched program, channel order aside, becomes the one the user sets a
        // reminder for.
        Program reminded = AppWidgetData.appWidgetPrograms.getPrograms().get(1);
        widgets.getViewFor(id).findViewById(R.id.widget_button_alarms).performClick();
        Host.settle(2000);
        assertEquals(0, list(id).getChildCount());
        Host.settle(1000);
        // Before any reminder exists, the tab shows the no-alarm placeholder over an empty list.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.no_alarm_placeholder).getVisibility());
        ((ActivityBase) main).getActivityComponent().getAlarmModel().changeAlarm(reminded.id, 0, "put").subscribe();
        Host.settle(3000);
        ListView list = list(id);
        assertEquals(1, list.getChildCount());
        // The reminders row shows the reminded program's name as its first text.
        assertEquals(reminded.name, Host.texts(list.getChildAt(0)).get(0));
        Intent card = click(list, 0);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(reminded.id, program(card).id);
        // Switching back to the programs tab shows both channels' rows again.
        widgets.getViewFor(id).findViewById(R.id.widget_button_program).performClick();
        Host.settle(3000);
        assertEquals(2, list(id).getChildCount());
    }

    @Test
    public void scheduleTooOldShowsItsNoteWhoseTapStartsTheFullDownload() throws Exception {
        user(1, 3);
        int id = addWidget();
        // no schedule fetched for more than three days
        TvizApp.downloadServiceValidator.setLastRequestGlobalTime(app, System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L);
        // Makes the widget update so it checks the download age again.
        AppWidgetBroadcast.send_update_data(app);
        Host.settle(2000);
        assertEquals(0, list(id).getChildCount());
        Host.settle(1000);
        View note = widgets.getViewFor(id).findViewById(R.id.program_is_too_old_placeholder);
        assertEquals(View.VISIBLE, note.getVisibility());
        note.performClick();
        // Runs the click's posted work, so the service start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The -1 default makes a missing command extra fail the check instead of matching.
        assertEquals(DownloadTask.SERVICE_COMMAND_FULL, download.getIntExtra("SERVICE_COMMAND_KEY", -1));
    }

    /** The repeating alarm that updates the widgets, or null. */
    private ShadowAlarmManager.ScheduledAlarm timer() {
        // Same scan as in the timer test, but it returns the first alarm aimed at the provider.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(TvizAppWidgetProvider.class.getName())) return alarm;
        }
        return null;
    }

    /** A user who went through the first run, with the given channels. */
    private void user(int... channels) throws Exception {
        // City and first-launch flag are set before Host.launch, so the launch sees a configured
        // user.
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        main = Host.launch();
        channels(channels);
    }

    private void channels(int... ids) {
        List<UserChannel> channels = new ArrayList<>();
        // One UserChannel per id, in the given order.
        for (int id : ids) channels.add(new UserChannel(id));
        ((ActivityBase) main).getActivityComponent().getChannelModel().update_New(main, channels, true).subscribe();
        Host.settle(3000);
    }

    /** Puts the clear widget on the home screen. */
    private int addWidget() {
        // Returns the new widget id; the settle lets the provider's update work finish before the
        // caller reads views.
        int id = widgets.createWidget(TvizAppWidgetProvider.class, R.layout.tviz_appwidget);
        Host.settle(3000);
        return id;
    }

    /**
     * The widget's list as the launcher shows it: the launcher binds the service named by the list's adapter intent and
     * takes the rows from its factory.
     */
    private ListView list(int id) throws Exception {
        View widget = widgets.getViewFor(id);
        ListView list = (ListView) widget.findViewById(R.id.widget_list);
        // the intent the provider gave the list with setRemoteAdapter, which the launcher binds
        Intent intent = ((RemoteViewsAdapter) ReflectionHelpers.getField(list, "mRemoteAdapter")).getRemoteViewsServiceIntent();
        RemoteViewsService service = Robolectric.buildService(TvizAppWidgetService.class, intent).create().get();
        // onBind's binder is wrapped in the factory interface, so the calls below run in-process.
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent));
        List<RemoteViews> rows = new ArrayList<>();
        try {
            // onDataSetChanged comes before getCount, as a launcher calls it, so the count
            // reflects current data.
            factory.onDataSetChanged();
            for (int i = 0; i < factory.getCount(); i++) rows.add(factory.getViewAt(i));
        } finally {
            // onDestroy runs even if reading a row throws.
            factory.onDestroy(intent);
        }
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each RemoteViews is inflated into the list's context, as the launcher would show
                // it.
                return rows.get(position).apply(parent.getContext(), parent);
            }
        });
        // 720 × 1280 px is 360 × 640 dp at xhdpi (factor 2), the size in @Config; the layout pass
        // creates the child views that getChildCount counts.
        widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 720, 1280);
        return list;
    }

    /** Taps the row and returns the activity it starts. */
    private Intent click(ListView list, int position) {
        // The row view is passed so the click listener the RemoteViews set on it handles the tap.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.settle(200);
        // Consumes the started intent, so a later click reads only its own.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the row starts nothing", started);
        return started;
    }

    /** The program the widget got from the backend under the name a row shows. */
    private static Program shown(String name) {
        // Returns the first program with that name; if two share it, the later one is never found.
        for (Program program : AppWidgetData.appWidgetPrograms.getPrograms()) if (program.name.equals(name)) return program;
        throw new AssertionError("the widget has no program " + name);
    }

    private static Program program(Intent card) {
        return ((ParcelableProgram) card.getParcelableExtra("program_key")).program;
    }
}
