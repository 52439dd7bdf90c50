/*
 * Runs as a short-lived started service that refreshes the shared program schedule shown by a
 * widget in its schedule state. onCreate injects the network model, schedule model and widget
 * preferences through a Dagger component. onStartCommand reads the widget id, checks the widget's
 * stored state, and then either flags the data for a full reload or fetches the schedule. Both
 * paths write into the static AppWidgetData.appWidgetPrograms object, send a DATA_FETCHED
 * broadcast so the widget redraws, and stop the service.
 */
package com.galvadex.telefm.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.injection.AppWidgetComponent;
import com.galvadex.telefm.injection.AppWidgetModule;
import com.galvadex.telefm.injection.DaggerAppWidgetComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.pojo.appwidget.AppWidgetData;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;

import timber.log.Timber;

public class TvizAppPopulateWidgetService extends Service {

    @Inject NetworkModel networkModel;
    @Inject ScheduleModel scheduleModel;

    @Inject
    @Named("APP_WIDGET_PREFERENCES")
    AppWidgetPreferences appWidgetPreferences;

    /**
     * Survives between start requests of this instance, so a later start with a null intent still
     * knows which widget to serve; 0 means none yet.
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
        Timber.d("DBGWDG TvizAppPopulateWidgetService onStartCommand");
        if (intent != null || appWidgetId != 0) {
            if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }

            // state 0: the widget shows the program schedule
            if ((appWidgetId != 0) && (appWidgetPreferences.get().get(appWidgetId).state == 0)) {

                // When DownloadService reports the app has been offline too long, the stored
                // programs are dropped and need_update_schedule is set, so the widget asks for a
                // fresh schedule instead of showing old data.
                if (DownloadService.needToWodgetReloadForTooLongOffline(TvizApp.getApp().getApplicationContext())) {
                    AppWidgetData.appWidgetPrograms.clear();
                    AppWidgetData.appWidgetPrograms.setClean(false);
                    AppWidgetData.appWidgetPrograms.need_update_schedule = true;
                    AppWidgetData.appWidgetPrograms.updating_schedule = false;
                    AppWidgetBroadcast.send_data_is_ready(this);
                    this.stopSelf();
                }
                else {

                    Timber.d("DBGWDG TvizAppPopulateWidgetService going to scheduleModel.getAppWidgetSchedule()");
                    // Errors are turned into a single null emission so the subscriber below still
                    // runs, clears the updating flags and broadcasts, instead of the failure
                    // ending the stream without the widget being told.
                    this.scheduleModel.getAppWidgetSchedule().onErrorResumeNext(throwable -> {
                        return Observable.just(null);
                    }).subscribe(programs -> {
                        Timber.d("DBGWDG TvizAppPopulateWidgetService inside getAppWidgetSchedule(); (programs is " + ((programs != null) ? "NOT" : "") + " null) " + (programs != null));
                        if (programs != null) Timber.d("DBGWDG TvizAppPopulateWidgetService inside getAppWidgetSchedule(); programs.size " + programs.size());
                        // A null result keeps whatever programs were stored before; only the flags
                        // are reset.
                        if (programs != null) {
                            AppWidgetData.appWidgetPrograms.setPrograms(programs);
                        }
                        AppWidgetData.appWidgetPrograms.setClean(false);
                        AppWidgetData.appWidgetPrograms.need_update_schedule = false;
                        AppWidgetData.appWidgetPrograms.updating_schedule = false;
                        AppWidgetBroadcast.send_data_is_ready(this);
                        this.stopSelf();
                    });

                }
            }
        }
        return START_NOT_STICKY;
    }
}
