/*
 * Reacts to a device time change by starting deletion of all downloaded data.
 * startHandlingTimeChange sends an intent with a private action. IntentService queues it and calls
 * onHandleIntent on its worker thread, which checks the action and calls
 * DownloadTask.startDeleteAllService. Before that, onCreate injects dependencies through a
 * component built for this service and registers an exception handler that treats every error code
 * as handled.
 */
package com.galvadex.telefm.util.time;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.injection.DaggerUpdateServiceComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.galvadex.telefm.injection.ServiceModule;
import com.galvadex.telefm.injection.UpdateServiceComponent;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import javax.inject.Inject;
import javax.inject.Named;

public class TimeChangeService extends IntentService {
    /**
     * Prefixed with the package name so it does not clash with other intents; onHandleIntent
     * ignores any other action.
     */
    private static final String ACTION_HANDLE_TIME_CHANGE = "com.galvadex.telefm.util.time.action.ACTION_HANDLE_TIME_CHANGE";

    public static final String TAG = "TimeChangeService";

    @Inject
    @Named("update_dictionary_model")
    DictionaryModel dictionaryModel;

    @Inject
    ExceptionManager exceptionManager;

    public TimeChangeService() {
        super("TimeChangeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built each time the service is created, on top of the application component; injection
        // has to come first because exceptionManager is null until inject runs.
        UpdateServiceComponent component = DaggerUpdateServiceComponent.builder()
                .serviceModule(new ServiceModule(this))
                .modelModule(new ModelModule())
                .applicationComponent(TvizApp.getApp().getComponent())
                .build();
        component.inject(this);

        // Only handle does anything here; handleOffline, reset and release are left empty.
        exceptionManager.addHandler(new ExceptionHandler() {
            @Override
            public void handleOffline() {

            }

            @Override
            public boolean handle(int errorCode) {
                // все ошибки проглатываются
                return true;
            }

            @Override
            public void reset() {

            }

            @Override
            public void release() {

            }
        });
    }

    /**
     * Starts this service to handle a change of the device time.
     *
     * @see IntentService
     */
    public static void startHandlingTimeChange(Context context) {
        Intent intent = new Intent(context, TimeChangeService.class);
        intent.setAction(ACTION_HANDLE_TIME_CHANGE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent when the service is restarted after its process
        // died, so that case is skipped.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_HANDLE_TIME_CHANGE.equals(action)) {
                handleActionChangeTime();
            }
        }
    }

    /**
     * Starts deleting all downloaded data after the time has changed.
     */
    private void handleActionChangeTime() {
        DownloadTask.startDeleteAllService(this);
    }
}
