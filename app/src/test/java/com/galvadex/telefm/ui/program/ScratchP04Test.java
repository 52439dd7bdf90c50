package com.galvadex.telefm.ui.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.base.ActivityBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchP04Test {
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static List<View> futureRows(View view, List<View> into) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder.getItemViewType() == 4) into.add(holder.itemView);
            }
            return into;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) futureRows(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void explore() throws Exception {
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        List<View> rows = futureRows(main.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("XX rows " + rows.size());
        View row = rows.get(0);
        System.out.println("XX row " + Host.texts(row));
        row.performLongClick();
        Host.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("XX dialog " + dialog.isShowing() + Host.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.start_checkbox).performClick();
        dialog.findViewById(android.R.id.button1).performClick();
        for (int i = 0; i < 20; i++) { Host.settle(100); System.out.println("XX " + i + " " + Host.texts(main).contains("Напоминание установлено")); }
        rows = futureRows(main.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("XX alarm_mini " + rows.get(0).findViewById(R.id.alarm_mini).getVisibility() + " " + Host.texts(rows.get(0)));
        rows.get(0).performLongClick();
        Host.settle(500);
        dialog = ShadowDialog.getLatestDialog();
        System.out.println("XX dialog2 " + dialog.isShowing() + Host.texts(dialog.getWindow().getDecorView()) + " checked " + ((android.widget.RadioGroup) dialog.findViewById(R.id.alarm_radiogroup)).getCheckedRadioButtonId() + " start " + R.id.start_checkbox);
        dialog.dismiss();
        Host.settle(500);
        // calendar tab
        main.findViewById(R.id.tab_alarms).performClick();
        Host.settle(3000);
        System.out.println("XX calendar " + Host.texts(main));
        // like
        long id = 714001002L;
        ((ActivityBase) main).getActivityComponent().getCalendarModel().like(true, rows.size() > 1 ? id : id).subscribe(b -> System.out.println("XX liked " + b));
        Host.settle(1000);
        TvizApp.getApp().getComponent().getSignalToReloadLikes().onNext(true);
        Host.settle(2000);
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewpager);
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
        Host.settle(2000);
        System.out.println("XX calendar2 " + Host.texts(main));
        // push
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(main, "com.galvadex.telefm.util.notification.GCMIntentService")
            .putExtra("source", "premiere").putExtra("entity_id", "7").putExtra("message", "Премьера недели");
        main.startService(push);
        Host.settle(1000);
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("XX notif " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText() + " " + java.util.Arrays.toString(shadowOf(n.contentIntent).getSavedIntents()));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) if (item.msg.contains("share")) System.out.println("XX ym " + item.msg);
    }
}
