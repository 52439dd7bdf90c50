/*
 * Runs as a short-lived started service that fills the shared alarms list shown by a widget in its
 * alarms state. onCreate builds a Dagger component and injects the network model and widget
 * preferences. onStartCommand then reads the widget id, checks that widget's stored state, and
 * either fetches alarms or stops. Results go into the static AppWidgetData.appWidgetFavourites
 * object, after which a DATA_FETCHED broadcast tells the widget to redraw from it.
 */
package com.galvadex.telefm.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.injection.AppWidgetComponent;
import com.galvadex.telefm.injection.AppWidgetModule;
import com.galvadex.telefm.injection.DaggerAppWidgetComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.pojo.appwidget.AppWidgetData;
import com.galvadex.telefm.util.net.NetUtils;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

public class TvizAppPopulateAlarmsWidgetService extends Service {

    @Inject NetworkModel networkModel;

    @Inject
    @Named("APP_WIDGET_PREFERENCES")
    AppWidgetPreferences appWidgetPreferences;

    /**
     * Kept across start requests for this instance; 0 means no widget id has been seen yet.
     */
    private int appWidgetId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        AppWidgetComponent appWidgetComponent = DaggerAppWidgetComponent.builder()
                .appWidgetModule(new AppWidgetModule(this))
                .modelModule(new ModelModule())
                .applicationComponent(TvizApp.getApp().getComponent())
                .build();
        appWidgetComponent.inject(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is only worked on when an earlier start already stored a widget id, for
        // example id 42 from a previous call.
        if (intent != null || appWidgetId != 0) {
            if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }

            // state 1: the widget shows the alarms list
            if ((appWidgetId != 0) && (appWidgetPreferences.get().get(appWidgetId).state == 1)) {

                // Marking the object as loading and emptying the list before the request lets
                // anything reading the shared object see a loading, empty list instead of stale
                // alarms.
                AppWidgetData.appWidgetFavourites.loading_favorites = true;
                AppWidgetData.appWidgetFavourites.setPrograms(new ArrayList<>());
                if (NetUtils.isOnline(this)) {
                    this.networkModel.getAlarmsForAppWidget().subscribe(programs -> {
                        if (programs != null) Timber.d("DBGWDG TvizAppPopulateAlarmsWidgetService GOT getAppWidgetSchedule programs size = " + programs.size());
                        if (programs != null) {
                            AppWidgetData.appWidgetFavourites.setPrograms(programs);
                            AppWidgetData.appWidgetFavourites.offline = false;
                        } else {
                            AppWidgetData.appWidgetFavourites.setPrograms(new ArrayList<>());
                            AppWidgetData.appWidgetFavourites.offline = true;
                        }
                        AppWidgetData.appWidgetFavourites.loading_favorites = false;
                        AppWidgetBroadcast.send_data_is_ready(this);

                        this.stopSelf();
                    });
                }
                else {
                    // The offline path replaces the shared object with a new one flagged offline
                    // rather than editing the existing one.
                    AppWidgetData.appWidgetFavourites = new AppWidgetData().setOffline(true);
                    AppWidgetBroadcast.send_data_is_ready(this);
                    this.stopSelf(startId);
                }
            } else {
                this.stopSelf(startId);
            }
        } else {
            this.stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
