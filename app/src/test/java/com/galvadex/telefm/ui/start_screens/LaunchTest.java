package com.galvadex.telefm.ui.start_screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The program's start as a person meets it: the launcher from the manifest, the first-run screens with the
 * taps they ask for, the main screen with the schedule from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void closeTheApp() {
        Host.closeAll();
    }

    @Test
    public void aFirstLaunchGoesThroughTheFirstRunScreensToTheSchedule() throws Exception {
        Activity main = firstRun();

        List<String> texts = Host.texts(main);
        // today's tab: the user's first channel (of the backend's default channels), then its programs, a time and a title each
        int channel = texts.indexOf("Телеканал Один");
        assertTrue(texts.toString(), channel > 0 && texts.indexOf("Сегодня") < channel);
        int first = channel + 1;
        while (!texts.get(first).matches("\\d\\d:\\d\\d")) first++;
        int rows = 0;
        while (texts.get(first + 2 * rows).matches("\\d\\d:\\d\\d") && !texts.get(first + 1 + 2 * rows).isEmpty()) rows++;
        assertTrue(texts.toString(), rows >= 2);
    }

    @Test
    public void aLaterLaunchOpensTheMainScreenAtOnce() throws Exception {
        firstRun();

        assertEquals(MainActivity.class, Host.launch().getClass());
    }

    @Test
    public void aLaunchWithTheServersDownShowsTheServerError() throws Exception {
        Backend.stop();
        try {
            Activity welcome = Host.launch();
            Host.tap(welcome, "Далее");
            Activity city = Host.next(welcome);
            Host.settle(10000); // the request's retries

            // no cities: the list and Next give way to the message, and a dialog says the same
            assertEquals(View.GONE, city.findViewById(R.id.content).getVisibility());
            String message = city.getString(R.string.exception_message_network_resource_corrupted);
            assertTrue(Host.texts(city).contains(message));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(List.of(city.getString(R.string.exception_title_network_resource_corrupted), message),
                    Host.texts(dialog.getWindow().getDecorView()).subList(0, 2));
        } finally {
            Backend.start();
        }
    }

    /** Welcome -> city -> channels -> my channels -> the main screen, with the taps each screen asks for. */
    private static Activity firstRun() throws Exception {
        Activity welcome = Host.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        Host.tap(welcome, "Далее");
        Activity city = Host.next(welcome);
        assertEquals(CityTutorialActivity.class, city.getClass());
        Host.tap(city, "Москва");
        Host.tap(city, "Далее");
        Activity channels = Host.next(city);
        assertEquals(ChannelTutorialActivity.class, channels.getClass());
        Host.tap(channels, "Далее");
        Activity myChannels = Host.next(channels);
        assertEquals(UserChannelsTutorialActivity.class, myChannels.getClass());
        Host.tap(myChannels, "Далее");
        Activity main = Host.next(myChannels);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }
}
