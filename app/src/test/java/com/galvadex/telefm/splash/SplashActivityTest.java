package com.galvadex.telefm.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * bar fills, then closes and opens the v1 main screen; Exit in the dialog of a version no longer supported closes it.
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

    @Test
    public void exitInTheDialogOfAnUnsupportedVersionClosesTheSplash() throws Exception {
        // the server answers that this version is no longer supported (code 0); the stand-in tells it of none
        String version = "content.splashapi.example/client/version/";
        Backend.route(version, request -> Backend.object("date", 0, "code", 0, "message", "Версия не поддерживается"));
        try {
            Host.bindService(Receiver.class);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
            for (int i = 0; i < 20 && Host.dialogs().isEmpty(); i++) Host.settle(500);
            Host.tap(splash, "Выход");
            assertTrue("the splash closes on Exit", splash.isFinishing());
            assertNull("and opens no main screen", Host.next(splash));
        } finally {
            Backend.route(version, request -> null); // the stand-in's answer to this version
        }
    }
}
