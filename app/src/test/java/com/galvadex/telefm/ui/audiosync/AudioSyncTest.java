/*
 * Checks audio sync from start to finish: a channel's sound is fed to Robolectric's microphone,
 * the main screen's sync button is pressed, and the test waits for the dialog the app shows.
 * host() wires the Receiver service through the shadow application so that binding it reaches a
 * service Robolectric built. It also grants recording permission, marks the first launch done, and
 * collects the soundInfoJSON of each ACTION_AUDIO_SYNC broadcast into answers. stop() unbinds the
 * service and clears the fed sound. Every wait runs in Host.settle rounds of 100 ms, up to
 * WAIT_ROUNDS.
 */
package com.galvadex.telefm.ui.audiosync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The audio sync from the program's start: the main screen's sync button binds the recognition service, which
 * hears the sound the TV plays (fed to Robolectric's microphone) and asks the sync servers of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioSyncTest {

    /** Rounds of 100 ms to wait for the service's answers. */
    private static final int WAIT_ROUNDS = 300;

    /**
     * Filled by the receiver registered in host(), one string per broadcast; JUnit makes a new
     * instance for each test, so the list starts empty each time.
     */
    private final List<String> answers = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.bindSpiceServices();
        Intent receiver = new Intent(application, Receiver.class);
        // Binding an intent for Receiver now returns the binder of a service Robolectric set up,
        // so the app's bind call reaches a live service.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(receiver, receiver.getComponent(),
                Robolectric.setupService(Receiver.class).onBind(receiver));
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        // Registered on the application rather than on an activity, so it gets the broadcast
        // whichever screen is showing.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getStringExtra("soundInfoJSON"));
            }
        }, new IntentFilter(Receiver.ACTION_AUDIO_SYNC));
    }

    @After
    public void stop() {
        TvizApp.audioSyncHelper.unbindReceiverService();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aManualSyncWithAChannelsSoundShowsThatChannel() {
        // Channel 3's sound must produce a card naming Город ТВ; the check waits until the channel
        // text is filled in, not just until some dialog opens.
        syncWithTheSoundOf(3);

        Dialog dialog = waitForDialog(shown -> shown.findViewById(R.id.chanelTextView) != null
                && ((TextView) shown.findViewById(R.id.chanelTextView)).length() > 0);
        assertEquals("Город ТВ", ((TextView) dialog.findViewById(R.id.chanelTextView)).getText().toString());
    }

    @Test
    public void aManualSyncWithASoundNoChannelPlaysEndsInNotFound() {
        syncWithTheSoundOf(99);
        // First waits until the service has sent at least one answer, then moves the main looper
        // past MANUAL_SYNC_WAITING_TIME plus one second.
        for (int round = 0; answers.isEmpty() && round < WAIT_ROUNDS; round++) Host.settle(100);
        // the manual sync gives up when an answer with no card comes after MANUAL_SYNC_WAITING_TIME
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioSyncHelper.MANUAL_SYNC_WAITING_TIME + 1000));

        // The not-found dialog is recognised by its close button.
        waitForDialog(shown -> shown.findViewById(R.id.close_notfound_dialog) != null);
    }

    @Test
    public void aPauseBeforeTheServiceConnectsStillUnbindsIt() {
        Application application = RuntimeEnvironment.getApplication();
        // Counts the connections before the bind, so the check holds whatever host() had already
        // bound.
        int bound = shadowOf(application).getBoundServiceConnections().size();
        // a screen resumes (bind) and pauses (unbind) before the service's connection arrives
        TvizApp.audioSyncHelper.bindReceiverService();
        TvizApp.audioSyncHelper.unbindReceiverService();
        // Runs the work that the bind and unbind queued on the main thread; after that, the number
        // of connections must be back to what it was.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound, shadowOf(application).getBoundServiceConnections().size());
    }

    /** Plays the channel's sound to the microphone and presses the main screen's sync button. */
    private void syncWithTheSoundOf(int channel) {
        Host.hear(channel);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Starts from the package's launcher activity, not from MainActivity; Host.next follows it
        // to the screen it opens, which must be MainActivity.
        Activity main = Host.next(Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get());
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.floating_button).performClick();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launcher) {
        try {
            // Loads the launcher's class by name, and a missing class becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Dialog waitForDialog(Predicate<Dialog> expected) {
        // Returns the latest showing dialog that passes the predicate; after WAIT_ROUNDS rounds it
        // fails with no dialog if none was ever shown, and otherwise with not the dialog expected.
        for (int round = 0; round < WAIT_ROUNDS; round++) {
            Host.settle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && expected.test(dialog)) return dialog;
        }
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        throw new AssertionError("not the dialog expected");
    }
}
