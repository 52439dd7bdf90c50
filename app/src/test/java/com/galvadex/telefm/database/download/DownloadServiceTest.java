/*
 * Tests of the schedule download. One test launches the main screen and waits until every date in
 * the dictionaries database is ready with its folder, then reads each date back through
 * ChannelProvider. Another checks the rule that a launch queues a full download only after two
 * hours or for another city. A third checks that a download made while the backend is stopped ends
 * with no folders and leaves the next download free to run. The backend starts once per class and
 * again after each test, because one test stops it.
 */
package com.galvadex.telefm.database.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseDates;
import com.galvadex.telefm.database.entry.DataBaseChannel;
import com.galvadex.telefm.database.entry.DataBaseProgram;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.MainActivity;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The download of the schedule: the main screen's start queues a full download in DownloadService, which takes the
 * dictionaries (through UpdateTvizService) and stores one SQLite file per date and user channel from the backend
 * stand-in, which ChannelProvider reads when the schedule is shown offline.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadServiceTest {

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void aUserWhoWentThroughTheFirstRun() throws Exception {
        Host.bindSpiceServices();
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        TvizApp.getApp().getComponent().getCityId().set(1);
    }

    @After
    public void closeTheApp() {
        // Restarts the backend that the failure test stops, so later tests get a server even if
        // that test failed midway.
        Backend.start();
        Host.closeAll();
    }

    @Test
    public void theLaunchDownloadsEachDatesScheduleOfTheUsersChannels() throws Exception {
        // The launch lands on MainActivity because @Before cleared the first-launch flag and set a
        // city.
        assertEquals(MainActivity.class, Host.launch().getClass());

        List<DataBaseDates> dates = waitUntilDownloaded();
        RawDictionaries dictionaries = dictionaries().getRawDictionaries();
        TreeSet<Long> scheduleDates = new TreeSet<>();
        for (DataBaseDates date : dates) scheduleDates.add(date.date);
        // The TreeSet drops repeated dates, so each schedule date must have exactly one entry.
        assertEquals(dictionaries.scheduleDates.size(), scheduleDates.size());

        List<Long> channels = new ArrayList<>();
        // The user's channel ids are widened to long, the key type ChannelProvider uses.
        for (UserChannel channel : dictionaries.getDeviceSettings().userSettings.channels) channels.add((long) channel.id);
        assertFalse(channels.isEmpty());
        ChannelProvider provider = new ChannelProvider(RuntimeEnvironment.getApplication());
        for (long date : scheduleDates) {
            Map<Long, DataBaseChannel> schedule = provider.getScheduleManyChannels(date, channels);
            // Every user channel has a schedule for the date, and no other channel does.
            assertEquals(new TreeSet<>(channels), new TreeSet<>(schedule.keySet()));
            for (DataBaseChannel channel : schedule.values()) {
                // More than one program, so the loop below checks at least one pair.
                assertTrue(channel.programs.size() > 1);
                for (int i = 1; i < channel.programs.size(); i++) {
                    DataBaseProgram program = channel.programs.get(i);
                    // Each program starts when the previous one finishes, leaving no gap or
                    // overlap.
                    assertEquals(channel.programs.get(i - 1).time_finish, program.time_start);
                    assertFalse(program.title.isEmpty());
                }
            }
        }
    }

    @Test
    public void theLaunchDownloadsAgainOnlyAfterTwoHoursOrForAnotherCity() {
        // a download for this city has just ended
        DownloadService.setDownloadServiceValidatorCity(1);
        DownloadService.setDownloadServiceValidatorTime();
        assertFalse(launchStartsAFullDownload());

        // Last request 2 h + 1 min (7,260,000 ms) ago, which is past the window.
        TvizApp.downloadServiceValidator.setLastRequestLocalTime(System.currentTimeMillis() - TWO_HOURS - 60_000);
        assertTrue(launchStartsAFullDownload());

        // The time is fresh again, so only the changed city can cause the download.
        DownloadService.setDownloadServiceValidatorTime();
        TvizApp.getApp().getComponent().getCityId().set(2);
        assertTrue(launchStartsAFullDownload());
    }

    @Test
    public void aDownloadThatFailsWithTheServersDownEndsWithNothingStoredAndTheNextOneRuns() {
        Application application = RuntimeEnvironment.getApplication();
        Backend.stop();
        // The shadow only records the start, so the service is then built and started by hand with
        // the recorded intent.
        DownloadTask.startFullDownloadService(application);
        Intent started = shadowOf(application).getNextStartedService();
        // Flags 0 and start id 1, as a first start would pass.
        DownloadService failing = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        // Up to 300 × 100 ms = 30 s of settling until the service stops itself.
        for (int round = 0; round < 300 && !shadowOf(failing).isStoppedBySelf(); round++) Host.settle(100);
        assertTrue("the failed download did not end", shadowOf(failing).isStoppedBySelf());
        assertTrue(DownloadServiceHelper.getFolderList(DownloadConstants.getBaseFolderPath(application)).isEmpty());
        // After the failure, the next launch must still see a reload as needed.
        assertTrue(DownloadService.needToReload());

        Backend.start();
        DownloadTask.startFullDownloadService(application);
        assertFalse(waitUntilDownloaded().isEmpty());
    }

    /** Creates the main screen as a launch does and tells whether it queued a full download. */
    private static boolean launchStartsAFullDownload() {
        Application application = RuntimeEnvironment.getApplication();
        // Drains service starts recorded earlier; the empty body consumes one per call.
        while (shadowOf(application).getNextStartedService() != null) {
            // services started before
        }
        // The activity is taken to destroyed, so it does not stay open into the next check.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        boolean full = false;
        for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DownloadService.class.getName())) {
                // |= makes any full command among the queued starts count.
                full |= new DownloadTask(started).getCommand() == DownloadTask.SERVICE_COMMAND_FULL;
            }
        }
        return full;
    }

    /** The dates of the dictionaries' database once each is downloaded (status ready) and has its folder. */
    public static List<DataBaseDates> waitUntilDownloaded() {
        Application application = RuntimeEnvironment.getApplication();
        // Up to 600 × 100 ms = 60 s.
        for (int round = 0; round < 600; round++) {
            Host.settle(100);
            List<DataBaseDates> dates = dictionaries().getDates();
            // Starts false when there are no dates, so an empty dictionary never counts as
            // downloaded.
            boolean ready = !dates.isEmpty();
            for (DataBaseDates date : dates) {
                // Each date must be ready and have its directory under the base folder.
                ready &= date.status == DataBaseDates.STATUS_READY
                        && new File(DownloadConstants.getBaseFolderPath(application) + DownloadConstants.getDatePath(date.date)).isDirectory();
            }
            if (ready) return dates;
        }
        throw new AssertionError("the schedule was not downloaded: " + dictionaries().getDates().size() + " dates");
    }

    public static DictionariesDataBaseHelper dictionaries() {
        // A new helper on each call, over the readable database of the SQLiteHelper singleton.
        return new DictionariesDataBaseHelper(DictionariesSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase());
    }
}
