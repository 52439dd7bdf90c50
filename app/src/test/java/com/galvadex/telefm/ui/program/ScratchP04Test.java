package com.galvadex.telefm.ui.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchP04Test {
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static View futureRow(View view) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder.getItemViewType() == 4) return holder.itemView;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = futureRow(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        View row = futureRow(main.getWindow().getDecorView());
        System.out.println("XX row " + Host.texts(row));
        row.performClick();
        for (android.content.Intent i; (i = shadowOf(main.getApplication()).peekNextStartedService()) != null; ) { System.out.println("XX service " + i); shadowOf(main.getApplication()).getNextStartedService(); }
        System.out.println("XX act " + shadowOf(main).peekNextStartedActivity());
        CardActivity card = (CardActivity) Host.next(main);
        System.out.println("XX card " + card + " program " + card.program.id + " " + card.program.name + " " + card.program.startsAt);
        WebView web = (WebView) card.findViewById(R.id.webview);
        System.out.println("XX url " + shadowOf(web).getLastLoadedUrl());
        System.out.println("XX texts " + Host.texts(card));
        WebProgramInterface page = (WebProgramInterface) shadowOf(web).getJavascriptInterface("Android");
        System.out.println("XX page " + page);
        page.setFavoties((int) card.program.id, "put", (int) card.program.startsAt, 0, card.program.name);
        Host.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("XX dialog " + dialog + " " + (dialog == null ? null : Host.texts(dialog.getWindow().getDecorView())));
        dialog.findViewById(R.id.start_checkbox).performClick();
        android.support.v4.app.Fragment f = card.getSupportFragmentManager().findFragmentByTag(com.galvadex.telefm.ui.alarm.AlarmDialog.TAG);
        System.out.println("XX frag " + f + " added " + (f == null ? null : f.isAdded() + " " + f.getActivity() + " " + ((android.support.v4.app.DialogFragment) f).getDialog() + " same " + (((android.support.v4.app.DialogFragment) f).getDialog() == dialog)) + " frags " + card.getSupportFragmentManager().getFragments());
        System.out.println("XX dialog texts " + Host.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(android.R.id.button1).performClick();
        Host.settle(3000);
        System.out.println("XX texts " + Host.texts(card));
        ShadowAlarmManager am = shadowOf((android.app.AlarmManager) card.getSystemService(android.content.Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) System.out.println("XX alarm " + a.getTriggerAtMs() + " " + a.operation);
        android.content.Intent fired = shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent();
        System.out.println("XX fired " + fired);
        card.sendBroadcast(fired);
        Host.settle(2000);
        android.app.NotificationManager nm = (android.app.NotificationManager) card.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("XX notif " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " " + shadowOf(n.contentIntent).getSavedIntents().length + " " + java.util.Arrays.toString(shadowOf(n.contentIntent).getSavedIntents()));
        System.out.println("XX storage " + TvizApp.getApp().getComponent().getAlarmStorage().getAllAlarms().keySet());
    }
}
