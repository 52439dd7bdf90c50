/*
 * Robolectric tests that drive the v0 screens against the local backend. The first test loads the
 * channel list through TeleFMReceiver and checks that ChannelListActivity shows the same channel
 * names as the channel-info endpoint. The second adds one channel from the context menu and checks
 * that "my" list then holds only that channel. The third opens ScheduleDetailsActivity for the
 * program on air on one channel. The looper is paused, so posted work runs only inside
 * Host.settle, and each wait polls for a bounded number of rounds.
 */
package com.galvadex.telefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The oldest generation (v0) against the backend stand-in: the channel list and a program's details (the old widget: V0WidgetTest),
 * each reached as its callers reach it, with the data the v0 receiver loads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class V0Test {

    /**
     * Base of the backend endpoints that the tests query directly through Host.json to get the
     * values they expect.
     */
    private static final String PHP = "http://content.media-host.example:22222/searchcontent/";
    /**
     * Channel whose program on air the details test reads from the backend and then opens.
     */
    private static final int CHANNEL = 3;

    @BeforeClass
    public static void backend() {
        // Started once per class, before any test, so the endpoints under PHP answer for every
        // test.
        Backend.start();
    }

    /**
     * The v0 core (its receiver, channel store, state holder, image cache) as the generation's entry points start it
     * (the widget's service, the program details), and the recognition service that its screens bind.
     */
    @Before
    public void core() {
        ((TeleFMApplication) RuntimeEnvironment.getApplication()).initializeTeleFMCoreClasses();
        // Bound after the core is initialised, for every test.
        Host.bindService(Receiver.class);
    }

    @After
    public void close() {
        // Runs after every test, including failed ones, to undo what the test opened.
        Host.closeAll();
    }

    /** Asks the v0 receiver for the channel list as the widget's settings do, and waits until it has come. */
    private static void loadChannelList(android.content.Context context) {
        // The request is asynchronous: the list appears in the static getter later, so the loop
        // below polls it.
        TeleFMReceiver.getChannelListAsync(context, 0);
        // At most 40 rounds of Host.settle(250), about 10 s, and it stops as soon as the list is
        // non-null; with a paused looper nothing posted runs between settles.
        for (int i = 0; i < 40 && TeleFMReceiver.getChannelList() == null; i++) Host.settle(250);
        assertNotNull("the receiver loads the channel list", TeleFMReceiver.getChannelList());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed with a window, so its views can be found and
        // clicked.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Lets the work posted during creation, such as filling adapters, run before the caller
        // inspects views.
        Host.settle(500);
        return activity;
    }

    @Test
    public void channelListListsTheBackendsChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadChannelList(app);
        ChannelListActivity list = open(ChannelListActivity.class, new Intent(app, ChannelListActivity.class));

        // Flattens every group's children, each a TVChannel, into one list of names.
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.channel_list)).getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                shown.add(((TVChannel) adapter.getChild(group, child)).getChannelName());
            }
        }
        // The i=-4 answer maps each channel id to an array whose element 0 is the name, so every
        // key except cc is collected.
        JSONObject channels = Host.json(PHP + "get_channel_info.php?i=-4");
        List<String> served = new ArrayList<>();
        for (Iterator<String> ids = channels.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (!id.equals("cc")) served.add(channels.getJSONArray(id).getString(0));
        }
        // Both sides are sorted because neither JSONObject keys nor adapter groups share an order;
        // duplicates still count on both sides.
        Collections.sort(shown);
        Collections.sort(served);
        assertEquals(served, shown);
    }

    @Test
    public void channelAddedFromTheListIsTheOnlyOneInMyList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadChannelList(app);
        ChannelListActivity list = open(ChannelListActivity.class, new Intent(app, ChannelListActivity.class));
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.channel_list)).getExpandableListAdapter();
        // Scans for the first group that has a child; the picked channel is that group's child 0.
        int group = 0;
        while (adapter.getChildrenCount(group) == 0) group++;
        TVChannel picked = (TVChannel) adapter.getChild(group, 0);

        // the channel's menu: "add channel" (item 0) outside my list
        final long position = ExpandableListView.getPackedPositionForChild(group, 0);
        // No real context menu is opened, so the item's menu info is overridden to hand the
        // activity the packed position of the picked child.
        list.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new ExpandableListView.ExpandableListContextMenuInfo(null, position, 0);
            }
        });
        // Switches the screen to "my" channels; the settle lets the switch run.
        list.findViewById(R.id.channel_list_my).performClick();
        Host.settle(250);

        // The adapter is read again because switching the list can replace it.
        adapter = ((ExpandableListView) list.findViewById(R.id.channel_list)).getExpandableListAdapter();
        List<Integer> mine = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) mine.add(((TVChannel) adapter.getChild(g, c)).getChannelID());
        }
        // A singleton list requires exactly one entry: a duplicate add or a leftover channel fails
        // the check.
        assertEquals(Collections.singletonList(picked.getChannelID()), mine);
    }

    @Test
    public void scheduleDetailsShowsTheProgram() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The p=1 query returns the program on air: ev is passed as the event, while ch and prg
        // are checked against the screen.
        JSONObject onAir = Host.json(PHP + "get_channel_info.php?p=1&i=" + CHANNEL);
        Intent intent = new Intent(app, ScheduleDetailsActivity.class)
                .putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", CHANNEL)
                .putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", onAir.getInt("ev"))
                .putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", System.currentTimeMillis());
        ScheduleDetailsActivity details = open(ScheduleDetailsActivity.class, intent);
        // Polls up to 40 × 250 ms until the details view is shown in place of the progress.
        for (int i = 0; i < 40 && !details.findViewById(R.id.schedule_details_view).isShown(); i++) Host.settle(250);

        assertTrue("the details replace the progress", details.findViewById(R.id.schedule_details_view).isShown());
        assertEquals(onAir.getString("ch"), ((TextView) details.findViewById(R.id.schedule_details_channel_title)).getText().toString());
        String name = ((TextView) details.findViewById(R.id.schedule_details_program_name)).getText().toString();
        // Only the prefix "prg. (" is checked; whatever follows the parenthesis is left unchecked.
        assertTrue(name, name.startsWith(onAir.getString("prg") + ". ("));
    }
}
