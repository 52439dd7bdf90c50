/*
 * Robolectric tests that drive the program card, the popular list and the my-channel screen
 * against the backend started once for the class, checking what the screens show against JSON
 * fetched directly with Host.json. The Receiver service is bound through Host before each test and
 * Host.closeAll runs after it, so each test starts from a fresh binding. With the looper paused,
 * nothing the app posts runs until Host.settle is called, which is why the waits poll between
 * settles instead of reading the adapter once. The helpers open fully set-up visible activities,
 * wait until a list has enough items and collect the titles of the DataPair rows.
 */
package com.galvadex.telefm.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.mychanal.DataPair;
import com.galvadex.telefm.mychanal.MyChanalActivity;
import com.galvadex.telefm.popular.PopularActivity;
import com.galvadex.telefm.utils.UiUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The older generation's program screens against the backend stand-in: the card, popular and my channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgramInfoActivityTest {

    /**
     * Channel id used both in the direct schedule request and in the intents, so the screen and
     * the expected JSON describe the same channel.
     */
    private static final int CHANNEL = 3;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void receiver() {
        // Runs before every test, so each test opens its activities with Receiver already bound
        // through Host.
        Host.bindService(Receiver.class);
    }

    @After
    public void close() {
        // Runs after every test; the next test's @Before binds the service again, so nothing
        // opened here is reused.
        Host.closeAll();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create and resume, and visible() attaches the window,
        // so views can be found, laid out and clicked.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Lets the app run until the list has at least the given number of items. */
    private static ListAdapter waitForItems(AbsListView list, int count) {
        // Polls at most 60 times with 250 ms settles, about 15 seconds of looper time, and stops
        // early once the adapter exists and holds at least count items; a null adapter keeps it
        // looping, since the adapter may only be set when data arrives.
        for (int i = 0; i < 60 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) Host.settle(250);
        // Fails here with a clear message when time runs out, instead of at a later getItem with
        // an index error; for example count 2 with one item fails here.
        assertTrue("the list fills", list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return list.getAdapter();
    }

    /** The programs of the list, each a DataPair's program. */
    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not DataPair are skipped, so the returned list can be shorter than
            // the adapter and its indexes match adapter positions only when every item is a
            // DataPair.
            if (adapter.getItem(i) instanceof DataPair) titles.add(((DataPair) adapter.getItem(i)).info.getTitle());
        }
        return titles;
    }

    @Test
    public void cardShowsTheProgramsDetailsAndSchedule() throws Exception {
        // The program airing now, read straight from the backend, is the expected data; its pid,
        // t, ct and ts are used below as the program id, title, channel name and start time.
        JSONObject now = Host.json("http://content.schedule-service.example/get_schedule.php?i=" + CHANNEL + "&now=1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramInfoActivity.class)
                .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", CHANNEL)
                .putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", now.getInt("pid"))
                .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", now.getString("ct"));
        ProgramInfoActivity card = open(ProgramInfoActivity.class, intent);
        // the next airings below the header
        ListAdapter schedule = waitForItems((ListView) card.findViewById(R.id.dataListView), 2);

        // The title must reach both the activity's program data and the action bar.
        assertEquals(now.getString("t"), card.getProgramData().getTitle());
        assertEquals(now.getString("t"), String.valueOf(card.getSupportActionBar().getTitle()));
        // The channel name sent in the intent must appear among the texts on screen; the failure
        // message lists them all.
        assertTrue(Host.texts(card).toString(), Host.texts(card).contains(now.getString("ct")));
        // Position 1 is the first airing after the header; it must be the same title and start no
        // earlier than the current airing's ts.
        ProgramInfo next = (ProgramInfo) schedule.getItem(1);
        assertEquals(now.getString("t"), next.getTitle());
        assertTrue("an airing from now on", next.getTimeStart() >= now.getLong("ts"));
    }

    /** A card recreated (turned, say) shows its second screen's player again. */
    @Test
    public void recreatedCardShowsItsTvizPlayer() throws Exception {
        JSONObject now = Host.json("http://content.schedule-service.example/get_schedule.php?i=" + CHANNEL + "&now=1");
        // Unlike the card test, no channel-name extra is sent: the channel and program ids alone
        // are enough for the card to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramInfoActivity.class)
                .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", CHANNEL)
                .putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", now.getInt("pid"));
        ActivityController<ProgramInfoActivity> controller = Robolectric.buildActivity(ProgramInfoActivity.class, intent).setup().visible();
        // Waiting for the first load means the recreate happens on a fully populated card, not
        // mid-request.
        waitForItems((ListView) controller.get().findViewById(R.id.dataListView), 2);
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does; controller.get() then returns the new instance.
        controller.recreate();
        ProgramInfoActivity card = controller.get();
        // Polls until the new instance has its program data again, then settles one more second so
        // the player fragment's transaction is committed.
        for (int i = 0; i < 60 && card.getProgramData() == null; i++) Host.settle(250);
        Host.settle(1000);

        // The player fragment is only reachable through the private field, so reflection reads it
        // from the recreated instance.
        Field player = ProgramInfoActivity.class.getDeclaredField("mTvizPlayerFragment");
        player.setAccessible(true);
        assertTrue("the card's player is on screen", ((Fragment) player.get(card)).isAdded());
    }

    @Test
    public void popularListsTheRecommendedPrograms() throws Exception {
        PopularActivity popular = open(PopularActivity.class, new Intent(RuntimeEnvironment.getApplication(), PopularActivity.class));
        ListAdapter list = waitForItems((AbsListView) popular.findViewById(R.id.popularListView), 1);

        // The spinner's selected position is the m parameter of the recommendation request, so the
        // expected data is for the page the screen loaded.
        int page = ((Spinner) popular.findViewById(R.id.popularSpinner)).getSelectedItemPosition();
        JSONObject recommended = Host.json("http://content-api.example/get_recommendation.php?m=" + page);
        List<String> titles = titles(list);
        // Each top-level key of the recommendation JSON holds an object whose t is a title; each
        // title must be in the list, while extra list titles are allowed.
        for (Iterator<String> keys = recommended.keys(); keys.hasNext(); ) {
            String title = recommended.getJSONObject(keys.next()).getString("t");
            assertTrue(title + " in " + titles, titles.contains(title));
        }
    }

    /** Scrolling the popular list hands a banner's row back for a program's card: the card is drawn in it. */
    @Test
    public void popularDrawsAProgramInARecycledBannerRow() throws Exception {
        PopularActivity popular = open(PopularActivity.class, new Intent(RuntimeEnvironment.getApplication(), PopularActivity.class));
        AbsListView listView = (AbsListView) popular.findViewById(R.id.popularListView);
        ListAdapter list = waitForItems(listView, 2);
        // First banner position and first program position, or -1 while none is found.
        int banner = -1;
        int program = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to DataPair here, so the popular adapter is expected to hold only
            // DataPair items; type -1 marks a banner.
            if (((DataPair) list.getItem(i)).info.getProgramType() == -1) {
                if (banner < 0) banner = i;
            } else if (program < 0) {
                program = i;
            }
        }
        assertTrue("a banner and a program in " + titles(list), banner >= 0 && program >= 0);

        // The banner's row is passed as convertView, so the adapter receives a row built for the
        // other kind; the title shown must still be the program's.
        View card = list.getView(program, list.getView(banner, null, listView), listView);
        assertEquals(((DataPair) list.getItem(program)).info.getTitle(),
                ((TextView) card.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void myChannelShowsTheProgramPutInItUntilTakenOut() throws Exception {
        PopularActivity popular = open(PopularActivity.class, new Intent(RuntimeEnvironment.getApplication(), PopularActivity.class));
        ListAdapter list = waitForItems((AbsListView) popular.findViewById(R.id.popularListView), 1);
        ProgramInfo program = null;
        // the first program of the list (type -1 marks a banner, which opens a page and has no "my channel" button)
        for (int i = 0; program == null; i++) {
            // The loop ends at the first non-banner DataPair; with none, i runs past the adapter's
            // end and getItem throws.
            if (list.getItem(i) instanceof DataPair && ((DataPair) list.getItem(i)).info.getProgramType() != -1) {
                program = ((DataPair) list.getItem(i)).info;
            }
        }
        // what a program's "my channel" button does
        UiUtils.addMyChannelItem(popular, program, "Мой канал");

        // Opened after the item was added, so its list loads with the program already in it.
        MyChanalActivity myChannel = open(MyChanalActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyChanalActivity.class));
        ListAdapter favourites = waitForItems((AbsListView) myChannel.findViewById(R.id.popularListView), 1);
        // The index in the titles list is used as the adapter position, which holds while every
        // row is a DataPair.
        int row = titles(favourites).indexOf(program.getTitle());
        assertTrue(titles(favourites).toString(), row >= 0);

        // its card's star is on; a tap takes the program out of my channel and the star goes off
        AbsListView grid = (AbsListView) myChannel.findViewById(R.id.popularListView);
        // A fresh row view is built for the program's position, and its star button is read from
        // it.
        ToggleButton star = (ToggleButton) favourites.getView(row, null, grid).findViewById(R.id.faveImageView);
        assertTrue("the program is in my channel", star.isChecked());
        star.performClick();
        Host.settle(500);
        // The row is built again from the grid's current adapter after the settle, so the star
        // shows the stored state rather than the clicked button's own toggle.
        star = (ToggleButton) grid.getAdapter().getView(row, null, grid).findViewById(R.id.faveImageView);
        assertFalse("the program is out of my channel", star.isChecked());
    }

    /** Two shows whose titles are as long are two items of my channel: taking one out leaves the other in. */
    @Test
    public void myChannelKeepsAShowWhenAnotherWithATitleAsLongIsTakenOut() {
        // Different ids, same title length: both titles are 14 characters, so removing one must
        // not remove the other.
        ProgramInfo neighbours = new ProgramInfo(1, 1, CHANNEL, 0, "Весёлые соседи", false);
        ProgramInfo lastFlight = new ProgramInfo(2, 2, CHANNEL, 0, "Последний рейс", false);
        UiUtils.addMyChannelItem(RuntimeEnvironment.getApplication(), neighbours, "Мой канал");
        UiUtils.addMyChannelItem(RuntimeEnvironment.getApplication(), lastFlight, "Мой канал");
        // Removal takes the same UiUtils path the star uses; the settle lets any posted work
        // finish before the store is read.
        UiUtils.removeMyChannelItem(RuntimeEnvironment.getApplication(), lastFlight);
        Host.settle(500);

        // Read straight from UserDBManager, so the check does not depend on any screen.
        List<ProgramInfo> kept = UserDBManager.getAllMyChannelItems(RuntimeEnvironment.getApplication());
        assertEquals(1, kept.size());
        assertEquals("Весёлые соседи", kept.get(0).getTitle());
    }
}
