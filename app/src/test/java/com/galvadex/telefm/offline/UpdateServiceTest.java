/*
 * Seeds the offline SQLite database and offline preferences as an earlier offline mode would have
 * left them, launches the app, and waits until the offline state reaches NO_DATA. It then checks
 * that the timestamp is reset and that nothing reads back. Storing goes through cupboard on
 * OfflineSQLiteOpenHelper's database, and reading goes through DBScheduleHelper for "3,4", the
 * same two channel ids that are stored. The Backend starts once for the class, and activities are
 * closed after each test.
 */
package com.galvadex.telefm.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.injection.ApplicationComponent;
import com.galvadex.telefm.offline.pojo.DBChannel;
import com.galvadex.telefm.offline.pojo.DBProgram;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline database of the older offline mode (tviz_offline.db, filled by UpdateService in its time): the main
 * screen's start has UpdateService clear it once the offline state tells that something is stored.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateServiceTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void closeTheApp() {
        Host.closeAll();
    }

    @Test
    public void theLaunchClearsTheOfflineScheduleStoredBefore() throws Exception {
        ApplicationComponent component = TvizApp.getApp().getComponent();
        // First launch off and a city set, so the launch reaches MainActivity.
        component.getFirstLaunch().set(false);
        component.getCityId().set(1);
        storeAnOfflineSchedule(3, 4);
        // Reading two schedules back shows the seed was stored before the launch.
        assertEquals(2, stored().size());

        assertEquals(MainActivity.class, Host.launch().getClass());
        // Up to 100 rounds of 100 ms for the launch to finish clearing.
        for (int round = 0; round < 100 && component.getOfflineState().get() != OfflineStatus.NO_DATA; round++) Host.settle(100);

        assertEquals(OfflineStatus.NO_DATA, component.getOfflineState().get());
        assertEquals(0L, component.getOfflineLastTimeStamp().get());
        assertTrue(stored().isEmpty());
    }

    /** What the older offline mode kept: the channels with two programs each, ready since now. */
    private static void storeAnOfflineSchedule(int... channels) {
        // Seconds, like Program's start and finish times. The timestamp preference below gets
        // milliseconds (now * 1000).
        long now = System.currentTimeMillis() / 1000;
        List<ChannelSchedule> schedules = new ArrayList<>();
        for (int id : channels) {
            ChannelSchedule schedule = new ChannelSchedule();
            schedule.id = id;
            schedule.channel = new Channel();
            schedule.channel.id = id;
            schedule.channel.name = "Channel " + id;
            schedule.programs = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Program program = new Program();
                // Ids are channel * 100 + index, so channel 3 gets 300 and 301 and channel 4 gets
                // 400 and 401, with no clashes.
                program.id = id * 100L + i;
                program.channelId = id;
                program.name = "Program " + i;
                // Back-to-back hour-long programs: now to now + 3600, then now + 3600 to now +
                // 7200.
                program.startsAt = now + i * 3600;
                program.finishesAt = now + (i + 1) * 3600;
                schedule.programs.add(program);
            }
            schedules.add(schedule);
        }
        SQLiteDatabase db = new OfflineSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        cupboard().withDatabase(db).put(DBChannel.fromChannelListExplicit(schedules));
        cupboard().withDatabase(db).put(DBProgram.fromSchedule(schedules));
        // Closed before the app opens the same database.
        db.close();
        // The READY state and a non-zero timestamp are the offline state the launch acts on.
        TvizApp.getApp().getComponent().getOfflineState().set(OfflineStatus.READY);
        TvizApp.getApp().getComponent().getOfflineLastTimeStamp().set(now * 1000);
    }

    private static List<ChannelSchedule> stored() {
        SQLiteDatabase db = new OfflineSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try {
            // Channel ids go as one comma-separated string.
            return new DBScheduleHelper(db).getSchedule("3,4");
        } finally {
            db.close();
        }
    }
}
