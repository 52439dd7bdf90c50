package com.galvadex.telefm.util.boot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvadex.telefm.injection.BootModule;
import com.galvadex.telefm.injection.BootServiceComponent;
import com.galvadex.telefm.injection.DaggerBootServiceComponent;
import com.galvadex.telefm.ui.alarm.AlarmBroadcastReceiver;
import com.galvadex.telefm.ui.alarm.AlarmLocalItem;
import com.galvadex.telefm.ui.alarm.AlarmStorage;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Service to restart all alarms after user rebooted devices.
 */
public class BootService extends Service {
    @Inject
    @Named("alarm_storage")
    AlarmStorage alarmStorage;

    public BootService() {}

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate always runs before onStartCommand, so alarmStorage is injected before any
        // worker thread can read it.
        BootServiceComponent bootServiceComponent = DaggerBootServiceComponent.builder()
                .bootModule(new BootModule(this))
                .build();
        bootServiceComponent.inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service; binding to it is not supported.
        return null;
    }

    /**
     * The system calls this method each time a component starts the
     *       service by calling {@link Context#startService}.
     * @param intent The intent given to {@link Context#startService}
     * @param flags Additional data about this start request.
     * @param startId A unique integer representing this specific start
     *             request.  Use with {@link #stopSelfResult}.
     * @return Flag describing how to service should processes after service
     *         killed by os and recreated
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request gets its own thread, so alarm storage is never read on the main
        // thread. START_NOT_STICKY keeps the system from recreating the service if it is killed
        // before the work ends.
        getWorkerThread().start();
        return Service.START_NOT_STICKY;
    }

    /**
     * Registers all saved locally alarms to new different
     *       {@link AlarmBroadcastReceiver#addAlarmReceiver}
     */
    private void registerAllAlarms() {
        // The map keys are not used. With an empty map nothing is registered, but the service
        // still stops itself.
        Map<Integer, AlarmLocalItem> alarmItems = alarmStorage.getAllAlarms();
        for (Map.Entry<Integer, AlarmLocalItem> item: alarmItems.entrySet()) {
            AlarmBroadcastReceiver.addAlarmReceiver(this, item.getValue().alarmWebObject, item.getValue().program);
        }
    }

    /**
     * Creates worker to load all {@link AlarmLocalItem} and setup
     *       all saved alarms by user.
     */
    private Thread getWorkerThread() {
        return new Thread(BootServiceWorker.create(this));
    }

    /**
     * Worker body, called by {@link BootServiceWorker} on the worker thread
     */
    final void runWorker() {
        registerAllAlarms();
        // This runs on the worker thread once registration has finished, so the service stays
        // alive for the whole run.
        stopSelf();
    }
}
