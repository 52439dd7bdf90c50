/*
 * Drives the main screen under Robolectric with a paused main looper, so each test moves the main
 * thread on itself through Host.settle and checks what the screen shows against the schedule that
 * Backend serves. Every test first stores a finished first run and a chosen city through the app
 * component, then launches through Host and asserts that the launcher reached MainActivity. The
 * helpers go from the schedule fragment's ViewPager to the current day fragment and then to its
 * RecyclerView adapter, which turns the shown rows into entries. backend() fetches the same
 * programs over HTTP so the two can be compared. Screens the test builds itself are kept in
 * opened, so close() can tear them down along with those Host launched.
 */
package com.galvadex.telefm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.calendar.CalendarFragment;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment;
import com.galvadex.telefm.ui.schedule.DayScheduleAdapter;
import com.galvadex.telefm.ui.schedule.ScheduleAdapter;
import com.galvadex.telefm.ui.schedule.ScheduleFragment;
import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleCurrentProgramEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleProgramEntry;
import com.galvadex.telefm.ui.schedule.lighttype.LightTypeScheduleFragment;
import com.galvadex.telefm.ui.settings.SettingsFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen of a user past the first run: the schedule tab with its pages by date from the backend
 * stand-in, its genre filter, the bottom tabs, the favourites deep link and the light schedule.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    /**
     * The schedule checks pick this channel's rows out by its header, and they pair it with
     * channel id 1 in backend(), so each of its rows must match a program of that id.
     */
    private static final String CHANNEL = "Телеканал Один";
    /** The main screens the test opened itself (not through Host). */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    /**
     * Formats epoch seconds as the rows' HH:mm text in the JVM's default zone; for example, a
     * start of 0 prints 03:00 when the default zone is three hours ahead of UTC.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());

    /**
     * Starts Backend once for the whole class, before any test asks it for a schedule.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Launching lands on page type 0 with today's date page selected. The channel's rows are that
     * day's programs, with the one on air first, and the screen text shows its time followed by
     * its title.
     */
    @Test
    public void theStartShowsTodaysScheduleFromTheBackend() throws Exception {
        // Taken before the launch and in whole seconds, the unit the program fields use, so the
        // on-air program found later must still be running after this moment.
        long started = System.currentTimeMillis() / 1000;
        Activity main = laterLaunch();

        assertEquals(0, ((MainActivity) main).getCurrentPageFragmentType());
        ViewPager pager = pager(main);
        assertEquals("Сегодня", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        List<ScheduleProgramEntry> rows = rows(main, CHANNEL);
        // the channel's rows are the backend's programs, the first of them the one on air now
        List<JsonObject> programs = backend(1, started - 86400, started + 86400);
        for (ScheduleProgramEntry row : rows) assertProgram(programs, row);
        ScheduleProgramEntry onAir = rows.get(0);
        assertTrue(onAir instanceof ScheduleCurrentProgramEntry);
        // The on-air row must have started by now and must end after the launch time; comparing
        // finishesAt with started rather than with now lets a program that ends during the test
        // still pass.
        assertTrue(onAir.program.startsAt <= System.currentTimeMillis() / 1000 && onAir.program.finishesAt > started);
        List<String> texts = Host.texts(main);
        // Host.texts gives the screen's texts in order, so the channel's header must come after
        // the Сегодня tab title.
        int channel = texts.indexOf(CHANNEL);
        assertTrue(texts.toString(), channel > texts.indexOf("Сегодня"));
        // indexOf on the sublist counts from channel, so channel is added back to get an index
        // into texts; a missing time gives channel - 1, and the next assert then compares the name
        // with the header and fails.
        int time = texts.subList(channel, texts.size()).indexOf(onAir.time) + channel;
        assertEquals(texts.toString(), onAir.name, texts.get(time + 1));
    }

    /**
     * Switching to tomorrow's tab shows a page whose rows for the channel cover that whole day,
     * with no gap and no overlap.
     */
    @Test
    public void anotherDatesPageShowsThatDatesPrograms() throws Exception {
        Activity main = laterLaunch();

        tomorrow(main);

        ViewPager pager = pager(main);
        // The day fragment's date argument is in milliseconds, and dividing by 1000 gives the
        // seconds that the backend and the program fields use.
        long date = currentDay(main).getArguments().getLong("date") / 1000;
        assertEquals("Завтра", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        List<ScheduleProgramEntry> rows = rows(main, CHANNEL);
        // The query runs from a day before the date to two days after it, so a program that starts
        // the evening before or runs past the next midnight is still in the list.
        List<JsonObject> programs = backend(1, date - 86400, date + 2 * 86400);
        // that day from its midnight on, program after program as the backend has them
        assertTrue(rows.get(0).program.startsAt <= date && rows.get(0).program.finishesAt > date);
        // Each row must be a program the backend has and must start exactly when the row before it
        // ends, so any gap or overlap fails.
        for (int i = 0; i < rows.size(); i++) {
            assertProgram(programs, rows.get(i));
            if (i > 0) assertEquals(rows.get(i - 1).program.finishesAt, rows.get(i).program.startsAt);
        }
        // The last row must reach at least the next midnight, which is date + 86400 seconds.
        assertTrue(rows.get(rows.size() - 1).program.finishesAt >= date + 86400);
    }

    /**
     * Choosing Сериалы in the filter dialog leaves only the rows with genreTypeId 2, in the order
     * the unfiltered list had them.
     */
    @Test
    public void aGenreFilterNarrowsTheList() throws Exception {
        Activity main = laterLaunch();
        tomorrow(main);
        // Read before filtering, so the expected subset can be built from it below.
        List<ScheduleProgramEntry> all = rows(main, CHANNEL);

        // The filter is a menu item that opens an AlertDialog; the longer settle after confirming
        // gives the page time to show the filtered list.
        shadowOf(main).clickMenuItem(R.id.filter);
        Host.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "Сериалы");
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.settle(3000);

        List<ScheduleProgramEntry> series = new ArrayList<>();
        // Expected rows: those of the unfiltered list whose genreTypeId is 2.
        for (ScheduleProgramEntry row : all) if (row.program.genreTypeId == 2) series.add(row);
        // Requiring some matches but not all of them means the filter must have removed rows
        // without emptying the list.
        assertTrue(series.size() > 0 && series.size() < all.size());
        List<ScheduleProgramEntry> shown = rows(main, CHANNEL);
        // Compared as time-and-name strings, so both the content and the order must match.
        assertEquals(names(series), names(shown));
        // Every program entry on the page must carry genre type 2, not just the channel's entries;
        // channel headers are skipped.
        for (ScheduleEntry entry : entries(main)) {
            if (entry instanceof ScheduleProgramEntry) assertEquals(2, ((ScheduleProgramEntry) entry).program.genreTypeId);
        }
    }

    /**
     * Each bottom tab, tapped by its label, sets page types 1, 2 and 3 in turn and shows its
     * fragment; tapping Программа last returns to page type 0 and the schedule.
     */
    @Test
    public void eachBottomTabOpensItsPage() throws Exception {
        MainActivity main = (MainActivity) laterLaunch();

        Host.tap(main, "Мои каналы");
        assertShown(main, 1, UserChannelsFragment.class);
        Host.tap(main, "Календарь");
        assertShown(main, 2, CalendarFragment.class);
        Host.tap(main, "Настройки");
        assertShown(main, 3, SettingsFragment.class);
        Host.tap(main, "Программа");
        assertShown(main, 0, ScheduleFragment.class);
    }

    /**
     * The favourites flag opens the calendar page with its inner pager on item 1, both on a fresh
     * launch and through onNewIntent; an intent with the flag false leaves the screen where it is.
     */
    @Test
    public void theFavouritesLinkOpensTheCalendarOnItsFavourites() throws Exception {
        // laterLaunch stores the returning-user state; closeAll then shuts that screen so the link
        // opens a new MainActivity.
        laterLaunch();
        Host.closeAll();
        Intent intent = new Intent(TvizApp.getApp(), MainActivity.class).putExtra(MainActivity.FORCE_GO_TO_FAVORITES, true);

        ActivityController<MainActivity> link = Robolectric.buildActivity(MainActivity.class, intent);
        // Built outside Host, so it is recorded here for close() to destroy.
        opened.add(link);
        MainActivity main = link.setup().visible().get();
        Host.settle(2000);
        assertShown(main, 2, CalendarFragment.class);
        // The calendar's own pager must be on item 1, the page this test expects the favourites
        // link to select.
        assertEquals(1, ((ViewPager) fragment(main, CalendarFragment.class).getView().findViewById(R.id.viewpager)).getCurrentItem());

        // the same link to a main screen already open
        Host.tap(main, "Программа");
        // Called directly, as the system does for a screen already running, after the tap has
        // moved away from the calendar.
        main.onNewIntent(intent);
        Host.settle(2000);
        assertShown(main, 2, CalendarFragment.class);
        // without the flag it stays where it is
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.FORCE_GO_TO_FAVORITES, false));
        // A short settle lets any page change that the intent caused take effect before the check.
        Host.settle(500);
        assertShown(main, 2, CalendarFragment.class);
    }

    /**
     * With schedule view type 1 and the default phone qualifiers, the schedule page uses the light
     * fragment, has no date tabs, and lists the current program under a Сейчас в эфире header.
     */
    @Test
    public void theLightScheduleShowsWhenChosenOnAPhone() throws Exception {
        firstRun();
        // Set after firstRun and before the launch, so the value is already stored when the main
        // screen starts.
        TvizApp.getApp().getComponent().getScheduleViewType().set(1);

        MainActivity main = (MainActivity) mainScreen(Host.launch());

        assertShown(main, 0, LightTypeScheduleFragment.class);
        // no pages by date: what is on air now, the user's first channel first
        long now = System.currentTimeMillis() / 1000;
        // Scans the backend's programs for one that started at or before now and finishes after
        // now; if several match, the last one is kept, and if none does, onAir stays null and the
        // check below throws.
        JsonObject onAir = null;
        for (JsonObject program : backend(1, now - 86400, now + 86400)) {
            if (program.get("time_start").getAsLong() <= now && program.get("time_finish").getAsLong() > now) onAir = program;
        }
        List<String> texts = Host.texts(main);
        assertFalse(texts.contains("Завтра"));
        int header = texts.indexOf("Сейчас в эфире");
        assertTrue(texts.toString(), header >= 0);
        // The two texts after the header must be the title, then the start and end times as HH:mm
        // - HH:mm, for example 20:00 - 21:30.
        assertEquals(List.of(onAir.get("title").getAsString(), TIME.format(Instant.ofEpochSecond(onAir.get("time_start").getAsLong()))
                + " - " + TIME.format(Instant.ofEpochSecond(onAir.get("time_finish").getAsLong()))), texts.subList(header + 1, header + 3));
    }

    /**
     * The tablet qualifiers, with a smallest width of 720dp, keep the normal ScheduleFragment even
     * though view type 1 is set, unlike the phone test above.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-mdpi")
    public void aTabletKeepsTheNormalScheduleWhenTheLightOneIsChosen() throws Exception {
        firstRun();
        TvizApp.getApp().getComponent().getScheduleViewType().set(1);

        MainActivity main = (MainActivity) mainScreen(Host.launch());

        assertShown(main, 0, ScheduleFragment.class);
    }

    /** The main screens of the test leave as when the user closes them, their dialogs with them. */
    @After
    public void close() {
        // Controllers already destroyed are skipped, so a screen a test closed itself is not torn
        // down a second time.
        for (ActivityController<MainActivity> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Cleared because the list is static and would otherwise carry this test's controllers
        // into the next test.
        opened.clear();
        Host.closeAll();
    }

    /** A user past the first run opens the app again. */
    private static Activity laterLaunch() throws Exception {
        firstRun();
        return mainScreen(Host.launch());
    }

    private static Activity mainScreen(Activity main) {
        // Fails unless the launch reached MainActivity directly, and returns the same activity so
        // calls can be chained.
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** What the first run leaves behind: the city chosen (Moscow) and the first launch done; the backend gives the device its channels. */
    private static void firstRun() {
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
    }

    /** Taps the tab of tomorrow's date (a tab takes a tap on itself, not through a listener) and waits for its page. */
    private static void tomorrow(Activity main) {
        TabLayout tabs = main.findViewById(R.id.tabs_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Завтра".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Polls in 100 ms steps, up to 50 times, until the current day fragment's position
        // argument names the Завтра page, then settles another second so its rows can load.
        for (int i = 0; i < 50 && !"Завтра".contentEquals(pager(main).getAdapter().getPageTitle(currentDay(main).getArguments().getInt("position"))); i++) {
            Host.settle(100);
        }
        Host.settle(1000);
    }

    private static void assertShown(MainActivity main, int pageType, Class<? extends Fragment> type) {
        // Checks both the activity's page type and that the first attached fragment of the given
        // class is visible.
        assertEquals(pageType, main.getCurrentPageFragmentType());
        assertTrue(fragment(main, type).isVisible());
    }

    private static Fragment fragment(Activity main, Class<? extends Fragment> type) {
        // Returns the first fragment of that class in the support fragment manager, and fails the
        // test when there is none.
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ViewPager pager(Activity main) {
        return fragment(main, ScheduleFragment.class).getView().findViewById(R.id.viewpager);
    }

    private static Fragment currentDay(Activity main) {
        // The ScheduleAdapter knows which date page is current; that fragment holds the date and
        // position arguments read above.
        return ((ScheduleAdapter) pager(main).getAdapter()).getCurrentFragment();
    }

    /** The rows of the shown date's page, as its list holds them. */
    private static List<ScheduleEntry> entries(Activity main) {
        RecyclerView list = currentDay(main).getView().findViewById(R.id.list);
        DayScheduleAdapter adapter = (DayScheduleAdapter) list.getAdapter();
        List<ScheduleEntry> entries = new ArrayList<>();
        // getOneEntry is read for every adapter position, so the list holds each entry the adapter
        // has, not only those drawn on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) entries.add(adapter.getOneEntry(i));
        return entries;
    }

    /** The program rows under the channel's header on the shown date's page. */
    private static List<ScheduleProgramEntry> rows(Activity main, String channel) {
        List<ScheduleProgramEntry> rows = new ArrayList<>();
        // A channel header sets current, and each program entry after it belongs to that channel
        // until the next header; entries before any header see current as null and are skipped.
        String current = null;
        for (ScheduleEntry entry : entries(main)) {
            if (entry instanceof ScheduleChannelEntry) current = ((ScheduleChannelEntry) entry).channel.name;
            else if (entry instanceof ScheduleProgramEntry && channel.equals(current)) rows.add((ScheduleProgramEntry) entry);
        }
        // An empty result fails here, so callers may take rows.get(0) without checking first.
        assertFalse("no programs of " + channel, rows.isEmpty());
        return rows;
    }

    private static List<String> names(List<ScheduleProgramEntry> rows) {
        List<String> names = new ArrayList<>();
        // Joins time and name, so the comparison covers both what is shown and the order.
        for (ScheduleProgramEntry row : rows) names.add(row.time + " " + row.name);
        return names;
    }

    /** The row is the backend's program that starts then: its time and title. */
    private static void assertProgram(List<JsonObject> programs, ScheduleProgramEntry row) {
        for (JsonObject program : programs) {
            // Matches on the exact start second, then checks the title and that the row's time
            // text is that start formatted with TIME.
            if (program.get("time_start").getAsLong() == row.program.startsAt) {
                assertEquals(program.get("title").getAsString(), row.name);
                assertEquals(TIME.format(Instant.ofEpochSecond(row.program.startsAt)), row.time);
                return;
            }
        }
        throw new AssertionError("the backend has no program at " + row.time + " " + row.name);
    }

    /** One channel's programs between two times (seconds), as the backend stand-in answers the app's schedule request. */
    private static List<JsonObject> backend(int channel, long from, long to) throws Exception {
        // Builds the same kind of schedule request the app sends, with the channel id and the
        // window in seconds as query parameters.
        URL url = new URL("https://content.backend.example/tviz4/time?build=801&from=android&did=test&channels=" + channel
                + "&time_start=" + from + "&time_finish=" + to);
        List<JsonObject> programs = new ArrayList<>();
        // Reads the JSON answer as UTF-8 and keeps the programs array of its first channel;
        // try-with-resources closes the reader even when parsing throws.
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement program : answer.getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("programs")) {
                programs.add(program.getAsJsonObject());
            }
        }
        return programs;
    }

    /** Taps the row of the dialog that shows the text. */
    private static void tap(Dialog dialog, String text) {
        // Walks every TextView in the dialog window; on a match it climbs the parents until one
        // has a click listener, because the click goes to that ancestor rather than to the label.
        for (TextView view : textViews(dialog.getWindow().getDecorView())) {
            if (text.contentEquals(view.getText())) {
                android.view.View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof android.view.View) target = (android.view.View) target.getParent();
                target.performClick();
                Host.settle(300);
                return;
            }
        }
        // The failure message lists the dialog's texts, to show what was there instead.
        throw new AssertionError("no \"" + text + "\" in " + Host.texts(dialog.getWindow().getDecorView()));
    }

    private static List<TextView> textViews(android.view.View view) {
        List<TextView> views = new ArrayList<>();
        // Depth-first, each parent before its children, so the order follows the view tree.
        if (view instanceof TextView) views.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.addAll(textViews(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return views;
    }
}
