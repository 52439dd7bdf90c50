package com.galvadex.telefm.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.TeleFMMainActivity;

import org.junit.After;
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

    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void splashLoadsThenOpensTheMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        for (int i = 0; i < 10 && !splash.isFinishing(); i++) Host.settle(1000);
        assertTrue("the splash closes once loaded", splash.isFinishing());
        Activity main = Host.next(splash);
        assertNotNull("the splash opens the main screen", main);
        assertEquals(TeleFMMainActivity.class, main.getClass());
        System.out.println("TEXTS " + Host.texts(main));
    }
}
