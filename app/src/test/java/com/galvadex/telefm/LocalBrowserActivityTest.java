package com.galvadex.telefm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v1 in-app browser opens the page its intent names (an address without a scheme gets http://). */
@RunWith(RobolectricTestRunner.class)
public class LocalBrowserActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void loadsThePageOfTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Receiver.class),
                Robolectric.buildService(Receiver.class).create().get().onBind(new Intent(app, Receiver.class)));
        Intent intent = new Intent(app, LocalBrowserActivity.class).putExtra("TELE_FM_LOCAL_PAGE_URL", "127.0.0.1/page");
        LocalBrowserActivity activity = Robolectric.buildActivity(LocalBrowserActivity.class, intent).setup().get();
        Host.settle(500);
        assertEquals("http://127.0.0.1/page", shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
