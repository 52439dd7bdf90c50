package com.galvadex.telefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.model.services.WebSocketsService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The older generation's base against the backend stand-in: the in-app browser opens the page its intent names (an
 * address without a scheme gets http://), and the live-update service passes on what the stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalBrowserActivityTest {

    /**
     * Runs once before any test of the class, so that the schedule request and the live-update
     * connection of every test have a server to reach.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Runs after each test whatever its outcome, so activities and bindings from one test do not
     * reach the next.
     */
    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void loadsTheNewsPageOfTheIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bound before the activity is built, so the bind that the screen makes as it is created
        // gets an answer.
        Host.bindService(Receiver.class);
        JSONObject now;
        // The "\\A" delimiter makes the Scanner return the whole body as one token, which is
        // parsed as a single JSON object.
        try (InputStream in = new URL("http://content.schedule-service.example/get_schedule.php?i=3&now=1").openStream()) {
            now = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        String page = "content.backend.example/news/" + now.getLong("pid");
        Intent intent = new Intent(app, LocalBrowserActivity.class).putExtra("TELE_FM_LOCAL_PAGE_URL", page);
        LocalBrowserActivity browser = Robolectric.buildActivity(LocalBrowserActivity.class, intent).setup().visible().get();
        // Under the paused looper, the load that the activity posts while starting only runs when
        // the clock is moved on.
        Host.settle(500);

        WebView web = (WebView) browser.findViewById(R.id.local_browser_web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://" + page, shadow.getLastLoadedUrl());
        // the page comes: the progress gives way to the page
        shadow.performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.GONE, browser.findViewById(R.id.local_browser_page_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.browser_layout).getVisibility());
    }

    @Test
    public void scriptsRunAgainWhenTheUserComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindService(Receiver.class);
        ActivityController<LocalBrowserActivity> controller = Robolectric.buildActivity(LocalBrowserActivity.class,
                new Intent(app, LocalBrowserActivity.class).putExtra("TELE_FM_LOCAL_PAGE_URL", "content.backend.example/")).setup().visible();
        // Kept from before the lifecycle cycle, so the check below reads the same WebView that the
        // activity had when it was first shown.
        WebView web = (WebView) controller.get().findViewById(R.id.local_browser_web_view);
        // the user leaves the browser without closing it, and comes back
        controller.pause().stop().restart().start().resume();

        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void liveUpdatesPassOnTheTvizsTheStandInSends() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> heard = new ArrayList<>();
        // Registered before the activity exists, so the first broadcast, sent as soon as the
        // service connects, is not missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(WebSocketsService.ACTION_NEW_TVIZ_SEND));
        // a screen of the older generation starts the live updates as it comes to the front
        Host.bindService(Receiver.class);
        Robolectric.buildActivity(LocalBrowserActivity.class,
                new Intent(app, LocalBrowserActivity.class).putExtra("TELE_FM_LOCAL_PAGE_URL", "content.backend.example/")).setup().visible();
        // Waits at most 60 × 250 ms = 15 s of clock and stops at the first intent heard.
        for (int i = 0; i < 60 && heard.isEmpty(); i++) Host.settle(250);

        // a client that comes first gets the latest tviz on air of every channel
        assertNotNull("a tviz came", heard.isEmpty() ? null : heard.get(0));
        Intent tviz = heard.get(0);
        assertEquals("send", tviz.getStringExtra(WebSocketsService.EXTRAS_ACTION));
        assertNotNull(tviz.getStringExtra(WebSocketsService.EXTRAS_TVIZ_ID));
        assertNotNull(tviz.getStringExtra(WebSocketsService.EXTRAS_PLAYLIST_ID));
    }
}
