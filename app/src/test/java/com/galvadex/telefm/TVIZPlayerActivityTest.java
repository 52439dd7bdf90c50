package com.galvadex.telefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvadex.backend.Backend;
import com.galvadex.backend.ChannelSound;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.receiver.TeleFMReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;

import ru.zaldavan.tvizlib.core.PagesPlayList;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * The tviz player of the channel on air: the audio sync finds the channel that plays (its sound in the microphone),
 * the receiver loads the tviz playlist of the program on air, and the player shows its tvizs as pages; a poll's
 * answer goes to the server and the poll shows how the viewers answered.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TVIZPlayerActivityTest {

    private static final int CHANNEL = 3;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        Host.closeAll();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void showsThePagesOfTheProgramOnAirThatTheSyncFound() {
        Host.bindService(Receiver.class);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long position = 70000;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = ChannelSound.sample(CHANNEL, position++);
                return sizeInShorts;
            }
        });
        // a screen of the older generation binds the receiver, which listens and syncs
        Robolectric.buildActivity(TeleFMMainActivity.class).setup().visible();
        for (int i = 0; i < 40 && TeleFMReceiver.getPlayList() == null; i++) Host.settle(500);
        PagesPlayList playList = TeleFMReceiver.getPlayList();
        assertNotNull("the sync found the channel's program and its tvizs", playList);

        TVIZPlayerActivity player = Robolectric.buildActivity(TVIZPlayerActivity.class).setup().visible().get();
        Host.settle(2000);
        ViewPager pages = (ViewPager) player.findViewById(R.id.viewPager);
        assertEquals(playList.getTvizItems().size(), pages.getAdapter().getCount());
        boolean aboutTheProgram = false;
        for (String text : Host.texts(player)) aboutTheProgram |= text.startsWith(playList.title + "\n");
        assertTrue("the first tviz tells of the program", aboutTheProgram);

        // the poll (the stand-in's second tviz, a swipe away): its answer is counted by the server, whose counts it then shows
        pages.setCurrentItem(1, false);
        Host.settle(500);
        Host.tap(player, "Да");
        assertTrue(Host.texts(player).toString(), Host.texts(player).contains(" 100%"));
    }

    /** A tviz page with a background and two pictures shows each picture in its own place, and then tells it has loaded. */
    @Test
    public void aPageShowsItsBackgroundAndEachOfItsPictures() throws Throwable {
        JSONObject now = Host.json("http://content.schedule-service.example/get_schedule.php?i=" + CHANNEL + "&now=1");
        JSONObject tviz = Host.json("http://creator.example/api/rio/" + now.getLong("pid") + "-about");
        JSONObject page = tviz.getJSONArray("pages").getJSONObject(0);
        JSONObject picture = page.getJSONArray("divs").getJSONObject(0);
        page.put("back", now.getString("logo_black"));
        page.getJSONArray("divs").put(new JSONObject(picture.toString()).put("image", picture.getString("image").replace(".png", "_s.png")).put("y", "60%"));
        final boolean[] loaded = {false};
        ViewGroup view = (ViewGroup) UtilsMethods.generateView(null, RuntimeEnvironment.getApplication(), null, new TvAirItem(tviz), 800, 800, () -> loaded[0] = true);
        for (int i = 0; i < 40 && !loaded[0]; i++) Host.settle(250);

        assertTrue("the page tells it has loaded", loaded[0]);
        int pictures = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                assertNotNull("picture " + i + " shown", ((ImageView) view.getChildAt(i)).getDrawable());
                pictures++;
            }
        }
        assertEquals(3, pictures);
    }
}
