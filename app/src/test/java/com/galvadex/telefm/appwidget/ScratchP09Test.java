package com.galvadex.telefm.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.ActivityBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchP09Test {
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        ((ActivityBase) main).getActivityComponent().getChannelModel()
                .update_New(main, Arrays.asList(new UserChannel(1), new UserChannel(3)), true)
                .subscribe(ok -> System.out.println("XX channels updated " + ok));
        Host.settle(3000);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(TvizAppWidgetProvider.class, R.layout.tviz_appwidget);
        Host.settle(3000);
        View widget = widgets.getViewFor(id);
        System.out.println("XX widget " + Host.texts(widget));
        ListView list = (ListView) widget.findViewById(R.id.widget_list);
        System.out.println("XX adapter " + list.getAdapter());
        Intent adapterIntent = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        System.out.println("XX adapter intent " + adapterIntent);
        RemoteViewsService service = Robolectric.buildService(TvizAppWidgetService.class, adapterIntent).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(adapterIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        System.out.println("XX count " + factory.getCount());
        View first = null;
        for (int i = 0; i < factory.getCount(); i++) {
            View row = factory.getViewAt(i).apply(app, list);
            if (first == null) first = row;
            System.out.println("XX row " + i + " " + Host.texts(row));
        }
        list.performItemClick(first, 0, factory.getItemId(0));
        Host.settle(1000);
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("XX started " + started + " " + (started == null ? null : started.getExtras()));
        System.out.println("XX widget " + Host.texts(widgets.getViewFor(id)));
    }
}
