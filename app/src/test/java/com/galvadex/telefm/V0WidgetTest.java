package com.galvadex.telefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.appwidget.AppwidgetPreferenceActivity;
import com.galvadex.telefm.appwidget.TeleFMAppWidgetProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * The old widget added as a home screen adds it, in a process where nothing of the v0 generation has started yet
 * (V0Test starts its core first): its settings alone lead to the channel picker and a widget that shows its channels,
 * whose next and back switch between them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class V0WidgetTest {

    private static final String PHP = "http://content.media-host.example:22222/searchcontent/";

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void firstConfigurationShowsTwoChannelsOnAirWithNextAndBack() throws Exception {
        // the phone keeps the server's time (Moscow), as the app's users do: the widget's day (from 05:00) is the server's
        // (the receiver's own zone correction reads the framework's clock, which Robolectric keeps apart from the real one)
        TimeZone phone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        try {
            firstConfiguration(RuntimeEnvironment.getApplication());
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    private void firstConfiguration(Application app) throws Exception {
        Host.bindService(Receiver.class);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // a phone's widget host ignores updates of an id it holds no widget for, as the service's redraw of every frame
        // also sends one for id 0; Robolectric's host fails on them, so here id 0 is a widget of the provider too
        shadowOf(widgets).bindAppWidgetId(0, new ComponentName(app, TeleFMAppWidgetProvider.class));
        int id = shadowOf(widgets).createWidget(TeleFMAppWidgetProvider.class, R.layout.telefm_appwidget_layout);

        AppwidgetPreferenceActivity settings = Robolectric.buildActivity(AppwidgetPreferenceActivity.class,
                new Intent(app, AppwidgetPreferenceActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup().visible().get();
        Preference channels = ((PreferenceActivity) settings).findPreference("prefAppwidgetChannels");
        channels.getOnPreferenceClickListener().onPreferenceClick(channels);
        for (int i = 0; i < 40 && TeleFMReceiver.getChannelList() == null; i++) Host.settle(250);
        Activity picker = Host.next(settings);
        assertNotNull("the settings open the channel picker", picker);

        // the stand-in's TV channels (type 1); the first two with different programs on air are picked, then OK
        JSONObject served = Host.json(PHP + "get_channel_info.php?i=-4");
        int tv = 0;
        for (Iterator<String> ids = served.keys(); ids.hasNext(); ) {
            String key = ids.next();
            if (!key.equals("cc") && served.getJSONArray(key).getInt(2) == 1) tv++;
        }
        ListView list = (ListView) picker.findViewById(R.id.my_channel_list);
        assertEquals(tv, list.getAdapter().getCount());
        String[] onAir = new String[2];
        for (int i = 0, picked = 0; picked < 2; i++) {
            int channel = ((TVMyChannel) list.getAdapter().getItem(i)).getChannelID();
            String program = Host.json(PHP + "get_channel_info.php?p=1&i=" + channel).getString("prg");
            if (picked == 1 && program.equals(onAir[0])) continue; // two channels showing one program look the same
            list.performItemClick(null, i, i);
            onAir[picked++] = program;
        }
        picker.findViewById(R.id.my_channel_confirm_button).performClick();
        settings.findViewById(R.id.appwidget_pref_ok).performClick();

        // one of the two channels' program on air, with the arrows to the other
        String title = title(widgets, id, onAir);
        assertTrue(title, title.startsWith(onAir[0]) || title.startsWith(onAir[1]));
        int shown = title.startsWith(onAir[0]) ? 0 : 1;

        // next shows the other channel's program, back the first one's again, as a person's taps on the home screen do
        tap(widgets, id, R.id.channelNowExtNextButton);
        title = title(widgets, id, onAir[1 - shown]);
        assertTrue(title, title.startsWith(onAir[1 - shown]));
        tap(widgets, id, R.id.channelNowExtBackButton);
        title = title(widgets, id, onAir[shown]);
        assertTrue(title, title.startsWith(onAir[shown]));
    }

    /** Taps the widget's view on the home screen: the view sends the app what the widget set for its clicks. */
    private static void tap(AppWidgetManager widgets, int id, int view) {
        View button = shadowOf(widgets).getViewFor(id).findViewById(view);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    /** The widget's program title once it starts with one of the programs, or after about 10 s of the host. */
    private static String title(AppWidgetManager widgets, int id, String... programs) {
        String title = "";
        for (int i = 0; i < 40 && Arrays.stream(programs).noneMatch(title::startsWith); i++) {
            Host.settle(250);
            title = ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.channelNowExtTitle)).getText().toString();
        }
        return title;
    }
}
