/*
 * Turns audio-fingerprint results from a bound background service into listener events: a new
 * program match, a lapse in sync, an unparsable payload, or a manual sync that ran out of time.
 * init registers two broadcast receivers. The sync receiver queues each JSON payload on a static
 * single-thread executor, where ResultParcer parses it into an AudioSyncResult and updates the
 * shared match state under this object's monitor. The channels receiver forwards its extra through
 * TvLinkUtils. bindReceiverService connects to the Receiver service, whose started event begins
 * fingerprint search; close and unbindReceiverService tear down the broadcast side and the service
 * side separately.
 */
package com.galvadex.telefm.ui.audiosync;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galvadex.services.Events;
import com.galvadex.services.ICallback;
import com.galvadex.services.IReceiver;
import com.galvadex.services.Receiver;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.webserver.TvLinkUtils;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

public class AudioSyncHelper {
    /**
     * Compared with DateUtils.getCurrentTime(); a manual sync without a match ends only when a
     * payload with no card arrives after this window has passed.
     */
    public static final int MANUAL_SYNC_WAITING_TIME = 10000; // 10 секунд

    private Context context;

    private IReceiver mReceiver = null;
    private boolean isReceiverServiceBound = false;
    private BroadcastReceiver audioSyncReceiver;
    private BroadcastReceiver audioSyncChannelsReceiver;


    private static final long SYNC_TIME_DELAY_DEFAULT = 30000; // 30 секунд

    /**
     * The longest age at which the last match still counts as synchronized: with the 30000
     * default, a match stamped at 100000 keeps isSynchronized true until the clock reaches 130000.
     */
    private long syncTimeDelay = SYNC_TIME_DELAY_DEFAULT;

    /**
     * Because it is static, close() on any instance shuts it down for every instance, and
     * receivers drop payloads until some init() creates a new one.
     */
    private static ExecutorService executor; //должен быть один на всех, так что static

    private boolean isManualSyncInProcess;
    private long manualSyncStartTime;

    /**
     * Armed once listeners hear of a match, so onSyncDestroy goes out once when that match
     * expires; resetSync disarms it without sending that message.
     */
    private boolean needSendMessageAboutSyncDestruction = false;

    @Inject
    @Named("auto_determine")
    BooleanPreference autoDetermine;

    /**
     * The most recent result that carried a card; when the same program arrives again, this object
     * is kept and only its sync time is refreshed.
     */
    private AudioSyncResult lastSuccessAudioSyncResult;

    /**
     * Holds a new match that arrived while no listener was registered, so a screen can fetch it
     * later and clear it with setAudioSyncResultShown.
     */
    private AudioSyncResult notShownAudioSyncResult;


    /**
     * Created by addListener and set to null by close; each access to it is under this object's
     * monitor.
     */
    private HashSet<Listener> listeners;

    /**
     * Every callback runs on the executor thread with this helper's monitor held, so a slow
     * listener holds up the handling of later results.
     */
    public interface Listener {
        void onAudioSync(AudioSyncResult audioSyncResult);

        void onSyncDestroy();

        void onServerNotResponse(boolean isManualSyncInProcess);

        void onManualSyncStop();
    }

    public AudioSyncHelper(Context context) {
        this.context = context;

        TvizApp.getApp().getComponent().inject(this);

        init();
    }

    public void init() {

        if (context == null)
            throw new RuntimeException("Context is null. Set context.");

        // Returns when either receiver already exists, so repeated init calls never register
        // twice; after close both are null and init registers them again.
        if (audioSyncReceiver != null || audioSyncChannelsReceiver != null) {
            return;
        }

        audioSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String programJson = intent.getStringExtra("soundInfoJSON");

                // Payloads that arrive while the shared executor is missing or shut down, for
                // example after close on any instance, are dropped.
                if (executor != null && !executor.isShutdown())
                    executor.submit(new ResultParcer(programJson));

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvadex.services.Receiver.EVENT_AUDIO_SYNC");
        context.registerReceiver(audioSyncReceiver, filter);

        // audioSyncChannelsReceiver
        audioSyncChannelsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String channel = intent.getStringExtra("soundInfoCHANNELS");

                TvLinkUtils.sendFindChannelsSyncBroadcast(channel);
            }
        };

        IntentFilter iFilterChannels = new IntentFilter();
        iFilterChannels.addAction("com.galvadex.services.Receiver.EVENT_AUDIO_SYNC_CHANNELS");
        context.registerReceiver(audioSyncChannelsReceiver, iFilterChannels);

        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(); //чтобы результаты приходили по порядку
        }
    }

    /**
     * Only the first call does anything: it releases the receivers, the executor and the
     * listeners, but leaves the service binding to unbindReceiverService.
     */
    public void close() {
        if (audioSyncReceiver != null) {
            context.unregisterReceiver(audioSyncReceiver);
            audioSyncReceiver = null;
            if (executor != null) {
                executor.shutdown();
            }

            // Clearing and then nulling under the monitor makes any parse still queued on the
            // executor skip its listener calls.
            removeAllListeners();
            synchronized (this) {
                listeners = null;
            }
        }
        if (audioSyncChannelsReceiver != null) {
            context.unregisterReceiver(audioSyncChannelsReceiver);
            audioSyncChannelsReceiver = null;
        }
    }


    public synchronized AudioSyncResult getLastSuccessAudioSyncResult() {
        return lastSuccessAudioSyncResult;
    }

    public synchronized AudioSyncResult getNotShownAudioSyncResult() {
        return notShownAudioSyncResult;
    }

    public synchronized void setAudioSyncResultShown() {
        notShownAudioSyncResult = null;
    }

    public int getCurrentSyncChannelId() {
        return !isSynchronized() ? -1 : getLastSuccessAudioSyncResult().card.channelId;
    }

    public long getCurrentSyncProgramId() {
        return !isSynchronized() ? -1 : getLastSuccessAudioSyncResult().card.id;
    }

    /**
     * Acts only when a match is held; clearing needSendMessageAboutSyncDestruction means no
     * onSyncDestroy follows for the dropped match.
     */
    public synchronized void resetSync() {
        if (lastSuccessAudioSyncResult != null) {
            lastSuccessAudioSyncResult = null;
            notShownAudioSyncResult = null;
            needSendMessageAboutSyncDestruction = false;
        }
    }

    public AudioSyncHelper setSyncTimeDelay(long syncTimeDelay) {
        this.syncTimeDelay = syncTimeDelay;
        return this;
    }

    public synchronized AudioSyncHelper addListener(Listener listener) {
        if (listeners == null) listeners = new HashSet<>();

        listeners.add(listener);
        return this;
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Clearing the last match first lets the next payload be announced even if it names the same
     * program, and unpausing starts recognition whatever autoDetermine says.
     */
    public void startManualSync() {
        resetSync();
        pauseAudioSync(false);

        isManualSyncInProcess = true;
        manualSyncStartTime = DateUtils.getCurrentTime();
    }

    /**
     * Pauses recognition again only when autoDetermine is false; with it on, search keeps running
     * after the manual attempt ends.
     */
    public void stopManualSync() {
        manualSyncStartTime = -1;
        isManualSyncInProcess = false;
        if (!autoDetermine.get())
            pauseAudioSync(true);
    }

    /**
     * Example: a manual sync started at 50000 reports true once the clock passes 60000.
     */
    private boolean needStopManualSync() {
        return (manualSyncStartTime + MANUAL_SYNC_WAITING_TIME) < DateUtils.getCurrentTime();
    }


    public boolean isManualSyncInProcess() {
        return isManualSyncInProcess;
    }

    public synchronized void removeAllListeners() {
        if (listeners != null)
            listeners.clear();
    }


    private boolean isResultSynced(AudioSyncResult audioSyncResult) {
        return audioSyncResult != null && audioSyncResult.card != null;
    }

    private boolean isServerNotResponse(AudioSyncResult audioSyncResult) {
        return !TextUtils.isEmpty(audioSyncResult.error);
    }


    /**
     * Handles one payload on the executor thread; the caller keeps no Future, so nothing reads the
     * returned result.
     */
    class ResultParcer implements Callable<AudioSyncResult> {
        private String programJson;

        public ResultParcer(String programJson) {
            this.programJson = programJson;
        }

        @Override
        public AudioSyncResult call() throws Exception {

            final AudioSyncResult audioSyncResult = new AudioSyncResult(programJson);

            // Three cases, checked in order: a parse error, a result with a program card, and
            // anything else, which counts as no match.
            if (isServerNotResponse(audioSyncResult)) {
                synchronized (AudioSyncHelper.this) {
                    if (listeners != null) {
                        for (Listener listener : listeners) {
                            listener.onServerNotResponse(isManualSyncInProcess);
                        }
                    }
                }
                stopManualSync();

            } else if (isResultSynced(audioSyncResult)) {
                synchronized (AudioSyncHelper.this) {
                    // Announces when the program differs from the last match (compared by card id,
                    // and always when no match is held) or when sync has lapsed with no destroy
                    // message pending. Example: program 42 matched again within syncTimeDelay is
                    // not announced and only refreshes the time; after it lapsed and onSyncDestroy
                    // was sent, a new 42 is announced again.
                    if (!audioSyncResult.equals(lastSuccessAudioSyncResult) || (!isSynchronized() && !needSendMessageAboutSyncDestruction)) {

                        lastSuccessAudioSyncResult = audioSyncResult;

                        // Отправка слушателям
                        if (listeners != null && listeners.size() > 0) {
                            notShownAudioSyncResult = null;
                            for (Listener listener : listeners) {
                                listener.onAudioSync(audioSyncResult);
                            }

                            needSendMessageAboutSyncDestruction = true;
                        } else
                            notShownAudioSyncResult = audioSyncResult;

                    }

                    // Runs for every match, so a repeated program keeps the existing object and
                    // only extends its validity.
                    lastSuccessAudioSyncResult.updateSyncTime();

                    stopManualSync();
                }

            } else //result недостаточно для синка или вернулась ошибка
            {

                // A payload with no card ends a manual sync only once MANUAL_SYNC_WAITING_TIME has
                // passed; before that the attempt keeps waiting.
                if (isManualSyncInProcess && needStopManualSync()) {
                    synchronized (AudioSyncHelper.this) {

                        if (listeners != null) {
                            for (Listener listener : listeners) {
                                listener.onManualSyncStop();
                            }
                        }
                    }

                    stopManualSync();
                } else
                    //если не идет процесс ручной перенастройки и не нужно отсылать сообщение об уничтожении синка (если оно уже послано), значит и последний результат фингерпринта не нужен
                    if (!isSynchronized() && needSendMessageAboutSyncDestruction) {

                        // Sent once for each announced match, and only after that match has
                        // lapsed; while listeners is null, the flag stays armed.
                        synchronized (AudioSyncHelper.this) {
                            if (listeners != null) {

                                notShownAudioSyncResult = null;

                                for (Listener listener : listeners) {
                                    listener.onSyncDestroy();
                                }

                                needSendMessageAboutSyncDestruction = false;
                            }
                        }
                    }

            }

            return audioSyncResult;
        }
    }

    /**
     * True only for a held match with a card whose last sync time is less than syncTimeDelay ago;
     * for example, a match synced at 70000 with a delay of 30000 is false from 100000 on.
     */
    public synchronized boolean isSynchronized() {
        return lastSuccessAudioSyncResult != null && lastSuccessAudioSyncResult.card != null &&
                (DateUtils.getCurrentTime() - lastSuccessAudioSyncResult.getSyncTime()) < syncTimeDelay;
    }


    //****подключение к сервису


    public void bindReceiverService() {

        if (context != null) {
            try {
                context.bindService(new Intent(context, Receiver.class), mReceiverService, Context.BIND_AUTO_CREATE);
                isReceiverServiceBound = true;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing before the service connects; the started event later sets pausing from
     * autoDetermine and the manual-sync flag instead.
     */
    public void pauseAudioSync(boolean value) {

        if (mReceiver != null) {
            try {
                mReceiver.pauseFingerprintSearch(value);
                Timber.d("Sync is paused:" + value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unbindReceiverService() {

        try {
            // Search is stopped before the service, and the callback is unregistered last; an
            // exception skips the remaining steps here, but the unbind below is still attempted.
            if (mReceiver != null) {
                mReceiver.stopFingerprintSearch();
                mReceiver.stop();
                mReceiver.unregisterCallback(mCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isReceiverServiceBound) {
                isReceiverServiceBound = false;
                context.unbindService(mReceiverService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that later pause calls do nothing and a fresh connection runs the setup in
        // onServiceConnected again.
        mReceiver = null;

        if (isManualSyncInProcess)
            stopManualSync();
    }


    private ServiceConnection mReceiverService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (mReceiver == null) {
                try {
                    mReceiver = IReceiver.Stub.asInterface(service);
                    // The callback is registered before startAudio, so eventHandler is in place
                    // when the service reports that it has started.
                    mReceiver.registerCallback(mCallback);
                    mReceiver.setDestinationFolderPath(Environment.getExternalStorageDirectory().getAbsolutePath());
                    mReceiver.enableAutoSuspensionOnSleep(true);
                    mReceiver.startAudio();
                } catch (RemoteException e) {
                    // In this case the service has crashed before we could even do anything with it
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected -- that is, its process crashed.
            try {
                mReceiver.stop();
                mReceiver.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
                e.printStackTrace();
            } finally {
                // Detach our existing connection.
                mReceiver = null;
            }
        }
    };

    private ICallback mCallback = new ICallback.Stub() {
        @Override
        public void eventHandler(int event, long value) {

            if (mReceiver != null) {
                //событие начала распознавания фингрепринта
                if (event == Events.EVENT_RECEIVER_STARTED) {
                    try {
                        mReceiver.startFingerprintSearch();
                        mReceiver.stopFingerprintAudioSearch();
                        // Pauses only when autoDetermine is off and no manual sync runs; for
                        // example, with autoDetermine off during a manual sync this passes false,
                        // so search keeps going.
                        pauseAudioSync(!autoDetermine.get() && !isManualSyncInProcess()); //если сейчас режим ручной настройки, то процесс распознавания должен идти независмо от экрана
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
