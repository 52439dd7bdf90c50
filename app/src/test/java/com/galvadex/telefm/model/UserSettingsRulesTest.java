/*
 * Changes the user's channels through ChannelModel against the running Backend from a launched
 * main screen, and reads each effect back through DictionaryModel's schedule dictionaries.
 * Separately it checks DateUtils' arithmetic over the raw and rounded delta preferences of the
 * application component. The looper is paused, so every asynchronous answer is awaited with
 * Host.settle rounds inside await. The Backend starts before the class and again after each test,
 * and all activities are closed then, because one test stops the Backend midway. Preferences the
 * tests set (city, first launch, deltas, recommendation flag) are the values the app code reads.
 */
package com.galvadex.telefm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.ApplicationComponent;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * The user's settings that the schedule reads (my channels in their order, each channel's time shift, the
 * recommendation switch sent with them) as ChannelModel changes them against the backend stand-in, and the date
 * rules the schedule's days rest on (DateUtils over the server-time delta kept in the app's preferences).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserSettingsRulesTest {

    /**
     * Milliseconds, not seconds as in BackendScheduleTest, because the DateUtils calls here take
     * and return milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        // Restarts the Backend after every test, so that a test which stopped it and then failed
        // does not leave it down for the next one.
        Backend.start();
        Host.closeAll();
    }

    @Test
    public void addedChannelsComeFirstNewestFirstOnceEachAndADeletedOneTakesItsShiftAlong() throws Exception {
        ActivityComponent component = returningUser();
        ChannelModel model = component.getChannelModel();
        DictionaryModel.Dictionaries dictionaries = await(component.getDictionaryModel().getDictionaries_Schedule());
        // The user's channel order before any change, the base for every expected list below.
        List<Integer> before = ids(dictionaries.userChannels);
        List<Integer> others = new ArrayList<>();
        for (Channel channel : dictionaries.channels.values()) {
            if (!before.contains(channel.id)) others.add(channel.id);
        }
        // Needs at least two channels from the dictionary that are not yet among the user's.
        int first = others.get(0), second = others.get(1);

        // The request adds first, second and before.get(0), which is already present. The expected
        // list puts the new ids in front with the last requested one first, and keeps the
        // duplicate only at its old place. Example: before [a, b] and request [x, y, a] give [y,
        // x, a, b].
        assertTrue(await(model.add_New(TvizApp.getApp(), Arrays.asList(first, second, before.get(0)), false)));

        List<Integer> added = new ArrayList<>(before);
        added.add(0, first);
        added.add(0, second);
        dictionaries = await(component.getDictionaryModel().getDictionaries_Schedule());
        assertEquals(added, ids(dictionaries.userChannels));
        assertTrue(dictionaries.deviceSettings.userSettings.hasChannelId(first));

        // Gives first a shift of 3. After first is deleted, its shift must be gone and
        // hasAtLeastOneTimeShift false, which holds only if no other channel had a shift before.
        model.saveOneChannelTimeShift(first, 3, false);
        assertTrue(model.hasAtLeastOneTimeShift());
        assertTrue(await(model.delete_New(TvizApp.getApp(), Arrays.asList(first), false)));

        added.remove(Integer.valueOf(first));
        dictionaries = await(component.getDictionaryModel().getDictionaries_Schedule());
        assertEquals(added, ids(dictionaries.userChannels));
        assertFalse(dictionaries.deviceSettings.userSettings.hasChannelId(first));
        assertTrue(dictionaries.deviceSettings.userSettings.hasChannelId(second));
        assertNull(model.getOneChannelTimeShifts((long) first));
        assertFalse(model.hasAtLeastOneTimeShift());
    }

    @Test
    public void aDeletionTheServerCannotTakeYetChangesNothingAndGoesThroughOnceItAnswers() throws Exception {
        ActivityComponent component = returningUser();
        List<Integer> before = ids(await(component.getDictionaryModel().getDictionaries_Schedule()).userChannels);
        AtomicReference<Object> answer = new AtomicReference<>();

        // The Backend is stopped before the deletion, so the request cannot be answered yet.
        Backend.stop();
        // first() takes one emission, and both a value and an error land in answer. A null after
        // settling therefore means neither arrived, not that it failed.
        component.getChannelModel().delete_New(TvizApp.getApp(), Arrays.asList(before.get(0)), false).first()
                .subscribe(answer::set, answer::set);
        Host.settle(3000);

        assertNull(answer.get());
        // While the server is down, the dictionaries still list the channel and userSettings still
        // holds its id.
        DictionaryModel.Dictionaries dictionaries = await(component.getDictionaryModel().getDictionaries_Schedule());
        assertEquals(before, ids(dictionaries.userChannels));
        assertTrue(dictionaries.deviceSettings.userSettings.hasChannelId(before.get(0)));

        Backend.start();
        // After the restart, up to 300 rounds of 100 ms (about 30 s) wait for the same pending
        // call to finish on its own, with no new request. Its answer must be TRUE, not an error.
        for (int round = 0; round < 300 && answer.get() == null; round++) Host.settle(100);

        assertEquals(Boolean.TRUE, answer.get());
        dictionaries = await(component.getDictionaryModel().getDictionaries_Schedule());
        // Only the deleted first channel is gone, and the others keep their order.
        assertEquals(before.subList(1, before.size()), ids(dictionaries.userChannels));
        assertFalse(dictionaries.deviceSettings.userSettings.hasChannelId(before.get(0)));
    }

    @Test
    public void theRecommendationSwitchIsSentOnByDefaultOffOnceSetAndOnAgainOnceDeleted() throws Exception {
        ActivityComponent component = returningUser();
        ChannelModel model = component.getChannelModel();
        // delete() removes the stored value, so whatever default the app uses applies.
        BooleanPreference recommendations = TvizApp.getApp().getComponent().getRecommendationIsOn();
        List<UserChannel> channels = await(component.getDictionaryModel().getDictionaries_Schedule()).userChannels;

        recommendations.delete();
        assertTrue(await(model.update_New(TvizApp.getApp(), new ArrayList<>(channels), false)));
        // The sent field is the inverse of the switch. With no stored value it is "0", set(false)
        // makes it "1", and deleting again brings back "0".
        assertEquals("0", offRecommendations(component));

        recommendations.set(false);
        assertTrue(await(model.update_New(TvizApp.getApp(), new ArrayList<>(channels), false)));
        assertEquals("1", offRecommendations(component));

        recommendations.delete();
        assertTrue(await(model.update_New(TvizApp.getApp(), new ArrayList<>(channels), false)));
        assertEquals("0", offRecommendations(component));
    }

    @Test
    public void aChannelsShiftStepsUpToEightHoursEitherWay() {
        // the settings screen's plus and minus buttons step a channel's shift within 8 hours (ShiftTimeChannelHolder)
        UserChannel channel = new UserChannel(1);
        // isTimeShiftInZone(8, step) is true when moving by step stays within 8 hours either way.
        // At 7, +1 reaches 8 and is allowed. At 8, +1 is refused but -1 is allowed. At -8, -1 is
        // refused and +1 is allowed.
        channel.timeShift = 7;
        assertTrue(channel.isTimeShiftInZone(8, 1));
        channel.timeShift = 8;
        assertFalse(channel.isTimeShiftInZone(8, 1));
        assertTrue(channel.isTimeShiftInZone(8, -1));
        channel.timeShift = -8;
        assertFalse(channel.isTimeShiftInZone(8, -1));
        assertTrue(channel.isTimeShiftInZone(8, 1));
    }

    @Test
    public void theServersDeltaIsKeptRoundedToTheNearestHourTiesTowardZero() {
        ApplicationComponent app = TvizApp.getApp().getComponent();
        long client = 1_700_000_000_000L;
        // Each row holds a raw delta in ms and the rounded delta expected for it. 3h40m rounds to
        // 4h and 2h10m to 2h. Exactly 30 min gives 0 while 31 min gives 1h, and the same holds
        // mirrored for negatives.
        long[][] deltas = {
                {3 * HOUR + 40 * 60_000, 4 * HOUR},
                {2 * HOUR + 10 * 60_000, 2 * HOUR},
                {30 * 60_000, 0},
                {31 * 60_000, HOUR},
                {-(3 * HOUR + 40 * 60_000), -4 * HOUR},
                {-30 * 60_000, 0},
                {-31 * 60_000, -HOUR},
        };
        for (long[] delta : deltas) {
            // The server time passed is client + delta. The raw delta must be stored unchanged and
            // the rounded one next to it.
            DateUtils.getCorrectedDelta(client + delta[0], client);
            assertEquals(delta[0], app.getDeltaTime().get());
            assertEquals(delta[0] + " ms", delta[1], app.getRoundedDeltaTime().get());
        }

        // a request carries Moscow time (3 hours ahead of GMT) moved by the rounded delta; a server time comes back
        // moved by the delta alone
        assertEquals(1000 - HOUR + 3 * HOUR, DateUtils.getTimeForServer(1000));
        assertEquals(1000 + HOUR, DateUtils.getTimeForMoscowGMT(1000));
        // The +3h offset plus the rounded -1h gives 2h.
        assertEquals(2 * HOUR, DateUtils.getServerDeltaTime());

        app.getRoundedDeltaTime().delete();
        app.getDeltaTime().delete();
        // With both deltas deleted, only the +3h offset is left.
        assertEquals(3 * HOUR, DateUtils.getServerDeltaTime());
        long now = DateUtils.getCurrentTimeIgnoreZone();
        // With no delta stored, the two current-time readings must agree within 2 seconds.
        assertTrue(Math.abs(DateUtils.getCurrentTime() - now) < 2000);
    }

    @Test
    public void aGuideDayRunsFromMidnightOfTheServersClockAndTheOldScheduleOnesFromFive() {
        ApplicationComponent app = TvizApp.getApp().getComponent();
        long midnight = 1_714_521_600_000L; // 2024-05-01 00:00 GMT
        // A rounded delta of +2h. Each corrected call below subtracts it before taking the day.
        app.getRoundedDeltaTime().set(2 * HOUR);

        // 01:00 GMT is 23:00 of the day before by a server two hours behind
        assertEquals(midnight - DAY, (long) DateUtils.getCorrectedDate_StartOfADayLong(midnight + HOUR));
        // The LikeServer variant returns the same day start moved forward by the 2h delta.
        assertEquals(midnight - DAY + 2 * HOUR, (long) DateUtils.getCorrectedDate_StartOfADayLongLikeServer(midnight + HOUR));
        // 03:00 GMT minus 2h is 01:00 of the same day, so the day starts at midnight.
        assertEquals(midnight, (long) DateUtils.getCorrectedDate_StartOfADayLong(midnight + 3 * HOUR));
        assertEquals("20240430", DateUtils.getDateSignature(midnight + HOUR));
        // The signature changes between 01:00 and 02:00 GMT, where subtracting 2h first reaches
        // midnight.
        assertEquals("20240501", DateUtils.getDateSignature(midnight + 2 * HOUR));
        // without the delta, the day of the Moscow clock: 22:30 GMT is already the next day
        assertEquals(midnight, (long) DateUtils.getNotCorrectedDate_StartOfADayLong(midnight - 90 * 60_000));
        // 20:00 GMT is 23:00 by the Moscow clock, still the earlier day.
        assertEquals(midnight - DAY, (long) DateUtils.getNotCorrectedDate_StartOfADayLong(midnight - 4 * HOUR));

        // today and tomorrow by the server's clock: the delta kept moves "now" to 03:00 (wall clock as GMT)
        app.getRoundedDeltaTime().delete();
        // UTC midnight of the zone-free current time, computed with the helper below.
        long today = midnight(DateUtils.getCurrentTimeIgnoreZone());
        // The rounded delta was removed first. Setting the raw delta to today + 3h - now puts the
        // corrected "now" at 03:00 of today.
        app.getDeltaTime().set(today + 3 * HOUR - DateUtils.getCurrentTimeIgnoreZone());
        // With "now" at 03:00, today spans today to today + DAY, so +23h is today and -1h is not.
        // Tomorrow begins at today + DAY.
        assertTrue(DateUtils.isToday(today + 23 * HOUR));
        assertFalse(DateUtils.isToday(today - HOUR));
        assertTrue(DateUtils.isTomorrow(today + DAY + HOUR));
        assertFalse(DateUtils.isTomorrow(today + 23 * HOUR));
        assertTrue(DateUtils.isTodayOrBeforeThat(today - 5 * DAY));
        assertFalse(DateUtils.isTodayOrBeforeThat(today + DAY));
        // the older generation's guide day begins at 5:00, so at 03:00 it is still yesterday's
        Calendar day = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        DateUtils.setCalendarToBeginningOfCurrentServerDay(day);
        // The calendar is set to a midnight, not to 05:00. The 5:00 cut only decides which day: at
        // 03:00 it is the previous one, and at 06:00 (next setting) it is today.
        assertEquals(today - DAY, day.getTimeInMillis());
        app.getDeltaTime().set(today + 6 * HOUR - DateUtils.getCurrentTimeIgnoreZone());
        DateUtils.setCalendarToBeginningOfCurrentServerDay(day);
        assertEquals(today, day.getTimeInMillis());

        // a program's guide day from its text; none for no text or another form
        assertEquals(midnight, DateUtils.getProgramDateMillisFromString("2024-05-01"));
        assertEquals(-1, DateUtils.getProgramDateMillisFromString(null));
        assertEquals(-1, DateUtils.getProgramDateMillisFromString("01.05.2024"));
    }

    /** A user back after the first run, in Moscow, on the main screen the launcher opens: its component. */
    private static ActivityComponent returningUser() throws Exception {
        // Both values must be set before Host.launch, because the launched screen reads them.
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        // The cast requires the launcher's activity to extend ActivityBase.
        return ((ActivityBase) main).getActivityComponent();
    }

    private static String offRecommendations(ActivityComponent component) {
        // Reads fresh dictionaries each time, so the value reflects the last update_New.
        return await(component.getDictionaryModel().getDictionaries_Schedule()).deviceSettings.userSettings.off_recomendations;
    }

    private static List<Integer> ids(List<UserChannel> channels) {
        List<Integer> ids = new ArrayList<>();
        for (UserChannel channel : channels) ids.add(channel.id);
        return ids;
    }

    private static long midnight(long time) {
        // floorMod keeps the result a multiple of DAY at or below time, even for negative times.
        // -1 gives -DAY here, where -1 - (-1 % DAY) would give 0.
        return time - Math.floorMod(time, DAY);
    }

    /** The first item the observable gives on the main thread. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> observable) {
        AtomicReference<Object> got = new AtomicReference<>();
        // Both the item and an error are stored in got.
        observable.first().subscribe(got::set, got::set);
        // Up to 100 rounds of 100 ms. An error, or no answer at all, fails the test, so a null
        // item cannot be told apart from silence.
        for (int round = 0; round < 100 && got.get() == null; round++) Host.settle(100);
        if (got.get() == null || got.get() instanceof Throwable) throw new AssertionError("no answer: " + got.get());
        return (T) got.get();
    }
}
