/*
 * Listens for audio-sync broadcasts and keeps the last successful sync result, telling registered
 * listeners when sync is found and when it is lost. The constructor calls init, which registers a
 * broadcast receiver and a single-thread executor; each broadcast's JSON text becomes a
 * ResultParcer task run on that executor. The task parses the text and updates shared state under
 * the helper's own lock, the same lock the public synchronized methods use. isSynchronized treats
 * a result as current only while its sync time is within syncTimeDelay. close unregisters the
 * receiver, shuts the executor down and drops all listeners.
 */
package com.galvadex.telefm.audiosync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;

public class AudioSyncHelper {

    /**
     * 30 * 1000 ms gives a 30 second window in which the last result still counts as current.
     */
    private static final long SYNC_TIME_DELAY_DEFAULT = 30 * 1000;

    private long syncTimeDelay = SYNC_TIME_DELAY_DEFAULT;

    private Context context;

    /**
     * Written on the executor thread and read by callers, so reads and writes go through the
     * helper's monitor.
     */
    private AudioSyncResult lastSuccessAudioSyncResult;
    private BroadcastReceiver audioSyncReceiver;

    /**
     * слушатели
     */
    private HashSet<Listener> listeners;

    /**
     * Both callbacks run on the executor thread while the helper's lock is held.
     */
    public interface Listener {
        void onAudioSync(AudioSyncResult audioSyncResult);
        void onSyncDestroy();
    }

    public AudioSyncHelper(Context context) {
        this.context = context;
        init();
    }

    /**
     * Does nothing while a receiver is registered, so repeated calls do not register twice. After
     * close it registers again and replaces a shut-down executor.
     */
    public void init() {
        if (context == null) {
            throw new RuntimeException("Context is null. Set context.");
        }
        if (audioSyncReceiver == null) {
            audioSyncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String programJson = intent.getStringExtra("soundInfoJSON");
                    // Broadcasts that arrive while the executor is missing or shut down are
                    // dropped.
                    if (executor != null && !executor.isShutdown()) {
                        // With a single worker thread, broadcasts are parsed one at a time in the
                        // order they arrive.
                        executor.submit(new ResultParcer(programJson));
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.galvadex.services.Receiver.EVENT_AUDIO_SYNC");
            context.registerReceiver(audioSyncReceiver, filter);
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
    }

    /**
     * Acts only while a receiver is registered, so a second call does nothing.
     */
    public void close() {
        if (audioSyncReceiver != null) {
            context.unregisterReceiver(audioSyncReceiver);
            audioSyncReceiver = null;
            if (executor != null) {
                executor.shutdown();
            }
            removeAllListeners();
            listeners = null;
        }
    }

    public synchronized AudioSyncResult getLastSuccessAudioSyncResult() {
        return lastSuccessAudioSyncResult;
    }

    /**
     * Returns -1 unless synchronized. isSynchronized has already checked that the card is
     * non-null.
     */
    public int getCurrentSyncChannelId() {
        if (!isSynchronized()) {
            return -1;
        }
        return getLastSuccessAudioSyncResult().getCard().getChannelId();
    }

    public int getCurrentSyncProgramId() {
        if (!isSynchronized()) {
            return -1;
        }
        return getLastSuccessAudioSyncResult().getCard().getProgramId();
    }

    /**
     * Also clears the pending-destruction flag, so no onSyncDestroy follows a manual reset.
     */
    public synchronized void resetSync() {
        Log.d(TAG, "---------- Reset sync  --------------");
        if (lastSuccessAudioSyncResult != null) {
            lastSuccessAudioSyncResult = null;
            needSendMessageAboutSyncDestruction = false;
        }
    }

    /**
     * Delay in milliseconds. Returns this so calls can be chained.
     */
    public AudioSyncHelper setSyncTimeDelay(long syncTimeDelay) {
        this.syncTimeDelay = syncTimeDelay;
        return this;
    }

    /**
     * Because listeners is a set, adding the same listener twice still gives one notification.
     */
    public synchronized AudioSyncHelper addListener(Listener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        return this;
    }

    public synchronized void removeListener(Listener listener){
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public synchronized void removeAllListeners(){
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * A playlist alone counts here, but isSynchronized also needs a card.
     */
    private boolean isResultSynced(AudioSyncResult audioSyncResult) {
        return audioSyncResult != null &&
                (audioSyncResult.getCard() != null ||
                        audioSyncResult.getPlayList() != null);
    }

    /**
     * Example: with sync time 1000 and the default delay, a check at 25000 gives 24000 < 30000, so
     * true. At 31000 the elapsed 30000 is not less than 30000, so false.
     */
    public synchronized boolean isSynchronized() {
        if (lastSuccessAudioSyncResult == null) {
            return false;
        }

        if (lastSuccessAudioSyncResult.getCard() == null) {
            return false;
        }

        Log.d(TAG,"---------- is sync : " + System.currentTimeMillis() + " - " + lastSuccessAudioSyncResult.getSyncTime() + " = " + (System.currentTimeMillis() - lastSuccessAudioSyncResult.getSyncTime()) + " < " + syncTimeDelay);
        return System.currentTimeMillis() - lastSuccessAudioSyncResult.getSyncTime() < syncTimeDelay;
    }



    private static final String TAG = "AudioSyncHelper";
    private ExecutorService executor;
    /**
     * Set once listeners have had onAudioSync and cleared once they have had onSyncDestroy, so
     * each lost sync is announced once.
     */
    private boolean needSendMessageAboutSyncDestruction = false;

    class ResultParcer implements Callable<AudioSyncResult> {

        private String programJson;

        public ResultParcer(String programJson) {
            this.programJson = programJson;
        }

        @Override
        public AudioSyncResult call() throws Exception {
            AudioSyncResult audioSyncResult = new AudioSyncResult(programJson);

            if (isResultSynced(audioSyncResult)) {
                synchronized (AudioSyncHelper.this) {
                    // Notifies when the card differs from the last one. It also notifies for the
                    // same card when the old sync has expired and no destruction is pending, so a
                    // sync regained after onSyncDestroy is announced again.
                    if (!audioSyncResult.equalsByCards(lastSuccessAudioSyncResult) ||
                            (!isSynchronized() &&
                                    !needSendMessageAboutSyncDestruction)
                            ) {
                        Log.d(TAG, "---------- Synced  --------------");
                        lastSuccessAudioSyncResult = audioSyncResult;
                        if (listeners != null) {
                            for (Listener listener : listeners) {
                                listener.onAudioSync(audioSyncResult);
                                Log.d(TAG, "---------- Send message to " + listener);
                            }
                            needSendMessageAboutSyncDestruction = true;
                        }
                    }
                    // Refreshing the time on every synced broadcast keeps isSynchronized true for
                    // a repeated card without notifying listeners again.
                    lastSuccessAudioSyncResult.updateSyncTime();
                }
            } else {
                //надо понять, сколько не было синхронизации и если больше N, то отправить сообщения всем слушателям.
                if (!isSynchronized() &&
                            needSendMessageAboutSyncDestruction &&
                            listeners != null
                        ) {
                    Log.d(TAG, "---------- Sync destroyed  --------------");

                    synchronized (AudioSyncHelper.this) {
                        // Checked again under the lock because close sets listeners to null.
                        if (listeners != null) {
                            for (Listener listener : listeners) {
                                listener.onSyncDestroy();
                                Log.d(TAG, "---------- Send message to " + listener);
                            }
                        }
                        needSendMessageAboutSyncDestruction = false;
                    }
                }
            }
            return audioSyncResult;
        }
    }

}
