/*
 * Robolectric tests that tap the main screen's floating button and check the dialogs that come
 * before the microphone permission request. Each test starts from main(), which launches a
 * returning user straight onto MainActivity, and @After closes every activity Host opened, so no
 * dialog or fragment carries over into the next test. The looper is paused, so after each click
 * Host.settle gives queued work time to run before the fragment manager is read. choose() finds
 * the permission dialog among the attached fragments and presses the button that carries the
 * wanted label.
 */
package com.galvadex.telefm.util.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The choices of the dialogs that stand before an action: the microphone permission and the no-internet block. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DialogChoicesTest {

    /**
     * Backend.start runs once for the whole class, before the first activity is launched.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void forbiddingTheMicrophoneAsksNothingMoreAndAllowingAsksTheSystem() throws Exception {
        Activity main = main();

        // The first click shows the permission dialog. Refusing it must leave no system request
        // behind, which the shadow reports as a null last requested permission.
        main.findViewById(R.id.floating_button).performClick();
        Host.settle(500);
        choose(main, "Запретить");
        assertNull(shadowOf(main).getLastRequestedPermission());

        // A second click shows the dialog again. Allowing it must pass exactly one permission,
        // RECORD_AUDIO, to the system request that the shadow records.
        main.findViewById(R.id.floating_button).performClick();
        Host.settle(500);
        choose(main, "Разрешить");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void offlineTheBlockDialogStandsInsteadOfTheActionAndOkOnlyClosesIt() throws Exception {
        Activity main = main();
        // With a null active network info, the connectivity manager reports no active network, so
        // the click below meets the offline block.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        main.findViewById(R.id.floating_button).performClick();
        Host.settle(500);
        // The block is looked up by the tag it was shown with. If it is absent, the next line
        // fails with a NullPointerException instead of an assertion message.
        DialogFragment block = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("BlockActionDialog");
        assertTrue(Host.texts(block.getDialog().getWindow().getDecorView()).contains(main.getString(R.string.offline_dialog_no_internet_title)));
        ((AlertDialog) block.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(500);

        // After dismissal the fragment may have no dialog at all, so the check accepts a null
        // dialog as well as one that is no longer showing.
        assertFalse(block.getDialog() != null && block.getDialog().isShowing());
        // No PermissionDialog may be attached and no permission may be requested. OK only closes
        // the block, and the blocked action never runs afterwards.
        for (Object fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof PermissionDialog);
        }
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    /** Presses the button of the permission dialog on screen that bears the text. */
    private static void choose(Activity main, String text) {
        // If several PermissionDialog fragments are attached, the last one in the manager's list
        // is used.
        DialogFragment dialog = null;
        for (Object fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PermissionDialog) dialog = (DialogFragment) fragment;
        }
        // This fails both when no permission dialog is attached and when one is attached but not
        // showing.
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The button is chosen by label: the positive one if its text matches, otherwise the
        // negative one. If neither carries the text, the negative is chosen and the next assertion
        // fails, naming both texts.
        int button = text.equals(alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())
                ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
        assertEquals(text, alert.getButton(button).getText().toString());
        alert.getButton(button).performClick();
        // The settle lets the dismissal and whatever the choice triggers run before the caller
        // inspects the result.
        Host.settle(500);
    }

    /** A returning user in Moscow on the main screen. */
    private static Activity main() throws Exception {
        // City id 1 and a cleared first-launch flag skip the first-run screens, so Host.launch()
        // opens MainActivity directly.
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }
}
