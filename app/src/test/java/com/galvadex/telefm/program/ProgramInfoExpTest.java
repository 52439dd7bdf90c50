package com.galvadex.telefm.program;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.telefm.R;
import com.galvadex.telefm.mychanal.MyChanalActivity;
import com.galvadex.telefm.popular.PopularActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ProgramInfoExpTest {
    @BeforeClass
    public static void backend() { Backend.start(); }

    @org.junit.Before
    public void receiver() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.galvadex.services.Receiver r = Robolectric.buildService(com.galvadex.services.Receiver.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.galvadex.services.Receiver.class),
                r.onBind(new Intent(app, com.galvadex.services.Receiver.class)));
    }

    static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { if (c.call()) return; } catch (Exception ignored) {}
            Thread.sleep(100);
        }
    }

    static void texts(View v, ArrayList<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void card() throws Exception {
        JSONObject now = get("http://content.schedule-service.example/get_schedule.php?i=3&now=1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramInfoActivity.class)
                .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", 3)
                .putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", now.getInt("pid"))
                .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", "opened");
        final ProgramInfoActivity a = Robolectric.buildActivity(ProgramInfoActivity.class, intent).setup().get();
        waitFor(() -> a.getProgramData() != null);
        assertNotNull(a.getProgramData());
        waitFor(() -> ((ListView) a.findViewById(R.id.dataListView)).getAdapter().getCount() > 1);
        ArrayList<String> t = new ArrayList<>();
        texts(a.getWindow().getDecorView(), t);
        System.out.println("CARD TEXTS: " + t);
        System.out.println("title " + a.getSupportActionBar().getTitle() + " near " + ((ListView) a.findViewById(R.id.dataListView)).getAdapter().getCount());
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        a.scroolToSecondScreen();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popular() throws Exception {
        final PopularActivity a = Robolectric.buildActivity(PopularActivity.class).setup().get();
        waitFor(() -> ((android.widget.AbsListView) a.findViewById(R.id.popularListView)).getAdapter() != null
                && ((android.widget.AbsListView) a.findViewById(R.id.popularListView)).getAdapter().getCount() > 0);
        ArrayList<String> t = new ArrayList<>();
        texts(a.getWindow().getDecorView(), t);
        System.out.println("POPULAR TEXTS: " + t);
    }

    @Test
    public void myChannel() throws Exception {
        JSONObject now = get("http://content.schedule-service.example/get_schedule.php?i=3&now=1");
        com.galvadex.telefm.database.MyChannelExpHelper.add(RuntimeEnvironment.getApplication(), 3, now.getInt("pid"),
                new JSONObject().put("programId", now.getInt("pid")).put("channelId", 3).put("programTitle", now.getString("t")).toString());
        final MyChanalActivity a = Robolectric.buildActivity(MyChanalActivity.class).setup().get();
        waitFor(() -> ((android.widget.AbsListView) a.findViewById(R.id.popularListView)).getAdapter() != null
                && ((android.widget.AbsListView) a.findViewById(R.id.popularListView)).getAdapter().getCount() > 0);
        ArrayList<String> t = new ArrayList<>();
        texts(a.getWindow().getDecorView(), t);
        System.out.println("MYCHANNEL TEXTS: " + t);
    }
}
