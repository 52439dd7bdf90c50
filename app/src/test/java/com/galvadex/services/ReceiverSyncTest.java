/*
 * Tests bind the Receiver service by calling its onBind directly and collect what it reports in
 * two lists: callback events and the JSON answers of ACTION_AUDIO_SYNC broadcasts. Each test feeds
 * the shadow microphone channel 3's sound, then runs the main looper until the first answer
 * arrives. The backend runs for the whole class; the failure test stops it and always starts it
 * again.
 */
package com.galvadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galvadex.backend.Backend;
import com.galvadex.backend.ChannelSound;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognition service with the sample search on, as the older generation's receiver drives it: besides the
 * channel found (AudioSyncTest), the sample found is reported (EVENT_FINGERPRINT_FOUND_EX) and the channels found go
 * to ChannelsFoundReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverSyncTest {

    /** Rounds of 100 ms (real time) to wait for the answer. */
    private static final int WAIT_ROUNDS = 400;

    /**
     * Each event is its code and value, plus the second value for Ex events; hasEvent reads only
     * the first two.
     */
    private final List<long[]> events = new ArrayList<>();
    /**
     * The first entry ends syncOnChannel3's wait, and the assertions read it.
     */
    private final List<String> answers = new ArrayList<>();
    private Application application;
    private ServiceController<Receiver> controller;
    private IReceiver receiver;

    private final ICallback callback = new ICallback.Stub() {
        @Override
        public void eventHandler(int event, long value) {
            events.add(new long[]{event, value});
        }

        @Override
        public void eventHandlerEx(int event, long l1, long l2) {
            events.add(new long[]{event, l1, l2});
        }
    };

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void bind() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Registered before the service is created, so an early answer is not missed.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getStringExtra("soundInfoJSON"));
            }
        }, new IntentFilter(Receiver.ACTION_AUDIO_SYNC));
        controller = Robolectric.buildService(Receiver.class).create();
        receiver = IReceiver.Stub.asInterface(controller.get().onBind(new Intent(application, Receiver.class)));
    }

    @After
    public void unbind() throws Exception {
        // Stops the searches and the audio before the callback goes and the service is destroyed;
        // clearSource leaves the next test without this test's sound.
        receiver.stopFingerprintSearch();
        receiver.stop();
        receiver.unregisterCallback(callback);
        controller.destroy();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void withTheSampleSearchOnTheChannelComesWithItsSample() throws Exception {
        syncOnChannel3();

        assertEquals(3, new JSONObject(answers.get(0)).getJSONObject("card").getInt("channel_id"));
        assertTrue(hasEvent(Events.EVENT_FINGERPRINT_FOUND, 3));
        assertTrue("the sample found: the channel's sound", hasEvent(Events.EVENT_FINGERPRINT_FOUND_EX, 3));
        assertFalse("both searches answered", hasEvent(Events.EVENT_FINGERPRINT_SEARCH_SERVICE_UNAVAILABLE, 0));
        Intent found = null;
        // The loop keeps overwriting found, so the last ACTION_CHANNELS_FOUND broadcast is the one
        // checked.
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (Receiver.ACTION_CHANNELS_FOUND.equals(intent.getAction())) found = intent;
        }
        assertNotNull(found);
        assertEquals("3", found.getStringExtra("channelsFoundInfo"));
    }

    @Test
    public void withTheServersDownTheSyncReportsAFailure() throws Exception {
        // The finally block restarts the backend even if the sync throws, so the other tests find
        // it running.
        Backend.stop();
        try {
            syncOnChannel3();
        } finally {
            Backend.start();
        }

        assertFalse("the sync gave no answer", answers.isEmpty());
        assertTrue(new JSONObject(answers.get(0)).has("error"));
    }

    /** The microphone hears channel 3; both searches run until the sync answers. */
    private void syncOnChannel3() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sound starts at sample 70000 and moves on by one for each short given, so reads
            // carry on the channel's sound without repeating it.
            private long position = 70000;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = ChannelSound.sample(3, position++);
                return sizeInShorts;
            }
        });
        receiver.registerCallback(callback);
        receiver.startAudio();
        boolean started = false;
        // Waits at most 400 rounds of 100 ms, about 40 seconds; if no answer comes, the loop just
        // ends and the caller's assertions fail.
        for (int round = 0; answers.isEmpty() && round < WAIT_ROUNDS; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Starts the searches once, at the first EVENT_RECEIVER_STARTED event with value 0.
            if (!started && hasEvent(Events.EVENT_RECEIVER_STARTED, 0)) {
                // as the older generation's receiver.TeleFMReceiver does on EVENT_RECEIVER_STARTED
                started = true;
                receiver.startFingerprintSearch();
                receiver.pauseFingerprintSearch(false);
                receiver.startFingerprintAudioSearch();
            }
            Thread.sleep(100);
        }
        // Runs what the main looper still holds after the answer, before the caller reads events
        // and broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean hasEvent(int code, long value) {
        for (long[] event : events) {
            if (event[0] == code && event[1] == value) return true;
        }
        return false;
    }
}
