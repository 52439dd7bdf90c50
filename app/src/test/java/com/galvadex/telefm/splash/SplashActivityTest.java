package com.galvadex.telefm.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


/**
 * The v1 start: the splash loads (version check, channels, settings, promo, against the backend stand-in) while its
 * bar fills, then closes and opens the v1 main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The main thread's clock moves on by itself as a phone's does (Host.runTheClock). */
    private Thread clock;

    @Before
    public void runTheClock() {
        clock = Host.runTheClock();
    }

    @After
    public void close() throws InterruptedException {
        Host.closeAll();
        clock.interrupt();
        clock.join();
    }

    @Test
    public void splashLoadsThenOpensTheMainScreen() throws Exception {
        Host.bindService(Receiver.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        assertTrue("the splash shows its loading bar", splash.findViewById(R.id.textProgressBar).isShown());
        for (int i = 0; i < 20 && !splash.isFinishing(); i++) Host.settle(500);
        assertTrue("the splash closes once loaded", splash.isFinishing());
        Activity main = Host.next(splash);
        assertNotNull("the splash opens the main screen", main);
        assertEquals(TeleFMMainActivity.class, main.getClass());
    }
}
