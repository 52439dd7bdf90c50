/*
 * Checks that schedule requests made the way the app makes them return well-formed day schedules:
 * a RetrofitSpiceRequest on BackendApiInterface, executed by a SpiceManager bound to TvizService.
 * It also checks that an unknown channel yields a SpiceException that ExceptionManager passes to
 * its handlers as a network error. The Backend starts once for the class, and each test gets its
 * own started SpiceManager bound to a Robolectric-built TvizService. request blocks by idling the
 * main looper until a listener fills a one-slot array. schedule and assertDay then check the
 * container's shape and the program sequence.
 */
package com.galvadex.telefm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.galvadex.backend.Backend;
import com.galvadex.telefm.model.BackendApiInterface.RawScheduleContainer;
import com.galvadex.telefm.model.service.TvizService;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.ui.base.exception.ExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * The schedule of one channel as the program asks for it: through TvizService's BackendApiInterface, run by a
 * SpiceManager, from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendScheduleTest {

    /**
     * A fixed +3 hour offset is used both for "today" and for every midnight, so day boundaries
     * follow this offset and not the host's zone.
     */
    private static final ZoneOffset SERVER_ZONE = ZoneOffset.ofHours(3);
    /**
     * Five hours in seconds (18000). Each request reaches this far past the next midnight, and
     * assertDay expects coverage up to that point.
     */
    private static final long FIVE_HOURS = 5 * 60 * 60;

    /**
     * Created and started in startSpiceManager and stopped in stopSpiceManager. request needs it
     * started.
     */
    private SpiceManager spiceManager;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void startSpiceManager() {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services on its own. The shadow application is told to return
        // the service's own binder for TvizService, so that SpiceManager.start can connect to it.
        TvizService service = Robolectric.setupService(TvizService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, TvizService.class),
                service.onBind(new Intent(application, TvizService.class)));
        spiceManager = new SpiceManager(TvizService.class);
        spiceManager.start(application);
    }

    @After
    public void stopSpiceManager() {
        spiceManager.shouldStop();
    }

    @Test
    public void oneChannelsScheduleComesForEachDateAsked() throws Exception {
        // Taken in SERVER_ZONE so that it agrees with the midnights computed by midnight().
        LocalDate today = LocalDate.now(SERVER_ZONE);
        ChannelSchedule first = schedule("3", today);
        ChannelSchedule second = schedule("3", today.plusDays(1));

        assertDay(first, today);
        assertDay(second, today.plusDays(1));
        Set<Long> firstIds = new HashSet<>();
        for (Program program : first.programs) firstIds.add(program.id);
        for (Program program : second.programs) {
            // The first request covers today's midnight M up to M + 86400 + 18000. Programs of day
            // two starting at or after that end lie outside it, so none of them may share an id
            // with day one. Earlier programs of day two may overlap the first window and are
            // skipped.
            if (program.startsAt >= midnight(today.plusDays(1)) + FIVE_HOURS) assertFalse(firstIds.contains(program.id));
        }
        // the same channel and date give the same programs again
        ChannelSchedule again = schedule("3", today);
        // Count and order must match, so ids and names are compared index by index.
        assertEquals(first.programs.size(), again.programs.size());
        for (int i = 0; i < first.programs.size(); i++) {
            assertEquals(first.programs.get(i).id, again.programs.get(i).id);
            assertEquals(first.programs.get(i).name, again.programs.get(i).name);
        }
    }

    @Test
    public void anUnknownChannelGivesTheErrorThatTheAppHandles() throws Exception {
        // The request starts at today's midnight for channel "999", and the answer must be a
        // SpiceException rather than a container.
        Object answer = request("999", midnight(LocalDate.now(SERVER_ZONE)));
        assertTrue(String.valueOf(answer), answer instanceof SpiceException);

        List<Integer> codes = new ArrayList<>();
        // Observable.never() gives the manager a source that never emits, so only the explicit
        // notifyHandlers call reaches the handler.
        ExceptionManager exceptionManager = new ExceptionManager(Observable.never());
        exceptionManager.addHandler(new ExceptionHandler() {
            @Override
            public boolean handle(int errorCode) {
                codes.add(errorCode);
                // Records every code it receives and claims only NETWORK_EXCEPTION. The asserts
                // below expect notifyHandlers to return true and to have passed exactly that one
                // code.
                return errorCode == ExceptionManager.ErrorCode.NETWORK_EXCEPTION;
            }

            @Override
            public void handleOffline() {
            }

            @Override
            public void reset() {
            }

            @Override
            public void release() {
            }
        });
        assertTrue(exceptionManager.notifyHandlers((SpiceException) answer));
        assertEquals(List.of(ExceptionManager.ErrorCode.NETWORK_EXCEPTION), codes);
    }

    /** The programs of one day and the small hours after it, as ScheduleModel asks for a day. */
    private ChannelSchedule schedule(String channel, LocalDate day) throws Exception {
        // Succeeds only if the answer is a container holding one channel whose id equals the
        // string parsed as an integer ("3" gives 3).
        Object answer = request(channel, midnight(day));
        assertTrue(String.valueOf(answer), answer instanceof RawScheduleContainer);
        RawScheduleContainer container = (RawScheduleContainer) answer;
        assertEquals(1, container.channels.size());
        ChannelSchedule schedule = container.channels.get(0);
        assertEquals(Integer.valueOf(channel), schedule.id);
        return schedule;
    }

    private Object request(String channel, long from) throws Exception {
        // A one-slot array lets the anonymous listener hand its answer to the polling loop below.
        // null means no answer yet.
        Object[] answer = new Object[1];
        spiceManager.execute(new RetrofitSpiceRequest<RawScheduleContainer, BackendApiInterface>(RawScheduleContainer.class, BackendApiInterface.class) {
            @Override
            public RawScheduleContainer loadDataFromNetwork() {
                // The window runs from the given second to one day plus five hours later, M to M +
                // 104400.
                return getService().getTvProgram("test-device", channel, from, from + 24 * 60 * 60 + FIVE_HOURS, null);
            }
        }, new RequestListener<RawScheduleContainer>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                answer[0] = spiceException;
            }

            @Override
            public void onRequestSuccess(RawScheduleContainer container) {
                answer[0] = container;
            }
        });
        // Up to 200 rounds of running pending main-looper tasks and sleeping 50 ms, about 10
        // seconds, stopping as soon as either callback has filled the slot.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no answer from the backend", answer[0]);
        return answer[0];
    }

    /** A day's programs: one after another, covering the day from its midnight (server time) on. */
    private static void assertDay(ChannelSchedule schedule, LocalDate day) {
        // Requires a non-empty list whose first program starts at or before midnight and whose
        // last finishes at or after the next midnight plus five hours. Each program must be on
        // channel 3, have a name and a positive length, and start exactly where the previous one
        // finished, with no gaps or overlaps. Channel 3 is hard-coded, so only that channel's
        // schedules pass.
        List<Program> programs = schedule.programs;
        assertFalse(programs.isEmpty());
        assertTrue(programs.get(0).startsAt <= midnight(day));
        assertTrue(programs.get(programs.size() - 1).finishesAt >= midnight(day.plusDays(1)) + FIVE_HOURS);
        for (int i = 0; i < programs.size(); i++) {
            Program program = programs.get(i);
            assertEquals(3, program.channelId);
            assertFalse(program.name.isEmpty());
            assertTrue(program.finishesAt > program.startsAt);
            if (i > 0) assertEquals(programs.get(i - 1).finishesAt, program.startsAt);
        }
    }

    private static long midnight(LocalDate day) {
        // Epoch seconds of 00:00 in SERVER_ZONE. At +3 that is 10800 seconds earlier than the same
        // day's UTC midnight.
        return day.atStartOfDay().toEpochSecond(SERVER_ZONE);
    }
}
