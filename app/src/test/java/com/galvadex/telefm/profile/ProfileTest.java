/*
 * Drives ProfileActivity and ChangeProfileActivity for a user registered and logged in through the
 * social controller's API against the running Backend, with a different e-mail in each test.
 * Before each test the Receiver service is bound and the AlarmsController singleton field is
 * cleared. Asynchronous work advances through fixed Host.settle waits rather than polling, so each
 * result is read after its wait. Changes are verified both on screen and by signing in again
 * through the same API.
 */
package com.galvadex.telefm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

/** The older generation's profile (profile.ProfileActivity) of a signed-in user, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The v1 screens' base binds the recognition service: it answers as the system would. */
    @Before
    public void bindReceiver() {
        Host.bindService(Receiver.class);
    }

    /** The reminders' controller is one per process: each test's app is a fresh process. */
    @Before
    public void freshProcessReminders() throws Exception {
        // Clears the private static mInstance by reflection, so the next AlarmsController.instance
        // call builds a new controller for this test's application.
        Field instance = AlarmsController.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Ignores success and turns any error into an AssertionError carrying the request's message.
     */
    private static RequestCallback expectSuccess() {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
            }

            @Override
            public void onError(RequestError error) {
                throw new AssertionError(error.getMessage());
            }
        };
    }

    /** A user registered and signed in through the account API (the profile tests' own e-mail each). */
    private static void signedIn(String name, String email, String password) {
        // Register, then log in, each followed by 1.5 s, so the login runs only after registration
        // has had time to be answered.
        TeleFMApplication.socialController.getApi().register(new UnsignedUser(email, password).setName(name), expectSuccess());
        Host.settle(1500);
        TeleFMApplication.socialController.getApi().login(new UnsignedUser(email, password), expectSuccess());
        Host.settle(1500);
    }

    private static ProfileActivity profile() {
        // setup() runs the create, start and resume steps and visible() attaches the window. The 3
        // s wait then lets the screen's requests answer.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().visible().get();
        Host.settle(3000);
        return profile;
    }

    @Test
    public void profileShowsTheHistoryAndBalanceTheServerKeeps() {
        signedIn("Ann", "ann@x.ru", "pw1");
        // today's first airing on the first channel (the stand-in's event ids: day since 2025-01-01, channel, index)
        int airing = (int) ((LocalDate.now(ZoneOffset.ofHours(3)).toEpochDay() - LocalDate.of(2025, 1, 1).toEpochDay()) * 1_000_000L + 1000);
        // Card opened first, then synchronised, each given 1 s, so the server receives them in
        // that order.
        TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.OPEN_CARD, airing));
        Host.settle(1000);
        TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.SYNCHRONIZATION, airing));
        Host.settle(1000);

        ProfileActivity profile = profile();
        List<String> shown = Host.texts(profile);
        // the history newest first, each event with its program
        int synced = shown.indexOf("Синхронизировался с эфиром");
        int opened = shown.indexOf("Открыл карточку передачи");
        // The synchronise label must come before the card label.
        assertTrue(shown.toString(), synced >= 0 && opened > synced);
        // The text two places after each event label must be the same in both rows, meaning both
        // events show the same program.
        assertEquals(shown.get(synced + 2), shown.get(opened + 2));
        // the balance, on its own tab: the stand-in gives no points
        assertTrue(shown.toString(), shown.contains("0 баллов"));
        // The balance tab is opened by its label, and then its heading must be shown.
        Host.tap(profile, "Баллы");
        assertTrue(Host.texts(profile).toString(), Host.texts(profile).contains("Мои баллы"));
    }

    /** The profile's programs are the shows the user set a reminder for (kept on the server for the account). */
    @Test
    public void profileShowsTheShowsTheUserIsRemindedOf() throws Exception {
        signedIn("Ann", "anya@x.ru", "pw1");
        // One day ahead, in seconds. The request asks for a one-minute window on channel 1.
        long from = System.currentTimeMillis() / 1000 + 24 * 3600;
        JsonObject airing;
        // Reads the first program of the first channel straight from the content endpoint over
        // HTTP, and takes its pid, ppid, ts and title.
        try (InputStream in = new URL("http://content.tviz.tv/client/time/?channels=1&time_start=" + from + "&time_finish=" + (from + 60)).openStream()) {
            airing = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("programs").get(0).getAsJsonObject();
        }
        // The reminder is built from that airing on channel 1 and added with TYPE_ALL. Its title
        // must then appear in a freshly opened profile.
        AlarmsController.instance(RuntimeEnvironment.getApplication()).addAlarm(new ProgramInfo(airing.get("pid").getAsInt(),
                airing.get("ppid").getAsInt(), 1, airing.get("ts").getAsLong(), airing.get("title").getAsString(), true), AlarmsController.TYPE_ALL);
        Host.settle(2000);

        List<String> shown = Host.texts(profile());
        assertTrue(shown.toString(), shown.contains(airing.get("title").getAsString()));
    }

    @Test
    public void changedNameIsShownAfterReopening() {
        signedIn("Ann", "anna@x.ru", "pw1");
        ProfileActivity profile = profile();
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.userNameTextView)).getText().toString());

        shadowOf(profile).clickMenuItem(R.id.change_name);
        // The latest dialog is the one opened by the change_name menu item. Its custom view holds
        // the name field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.name)).setText("Anna");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        // Finishing and building a new profile() shows that the name survives reopening, not only
        // the open screen.
        profile.finish();

        assertEquals("Anna", ((TextView) profile().findViewById(R.id.userNameTextView)).getText().toString());
    }

    /** The profile's see-through bar on a phone leaves the app's colour opaque for every other screen. */
    @Test
    public void profileLeavesTheCompanyColourOpaque() {
        signedIn("Ann", "ann.c@x.ru", "pw1");
        ProfileActivity profile = profile();
        // 255 is full opacity for the company colour drawable after the profile screen has been
        // shown.
        assertEquals(255, profile.getResources().getDrawable(R.color.company_color).getAlpha());
    }

    /** A password change with a wrong old password is refused; with the right one the new password signs in, the old no more. */
    @Test
    public void passwordChangeNeedsTheRightOldPassword() {
        signedIn("Ann", "annie@x.ru", "pw1");
        ProfileActivity profile = profile();

        shadowOf(profile).clickMenuItem(R.id.change_password);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.oldPasswordEditText)).setText("wrong");
        ((TextView) dialog.getCustomView().findViewById(R.id.newPasswordEditText)).setText("pw2");
        ((TextView) dialog.getCustomView().findViewById(R.id.confirmPasswordEditText)).setText("pw2");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);

        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // A wrong old password brings up an alert with the refusal text, while the change dialog
        // stays open.
        assertEquals("Неверный пароль", shadowOf(refused).getMessage().toString());
        assertTrue(dialog.isShowing());
        // Dismissed before the retry.
        refused.dismiss();

        ((TextView) dialog.getCustomView().findViewById(R.id.oldPasswordEditText)).setText("pw1");
        // Only the old password is corrected. The new and confirm fields still hold pw2.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        assertEquals("Пароль изменен", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Signing in through the API shows that the server, not only the screen, took the change.
        assertEquals("error", signIn("annie@x.ru", "pw1"));
        assertEquals("ok", signIn("annie@x.ru", "pw2"));
    }

    /** The profile's editing screen (ChangeProfileActivity) changes the password in its own dialog, refusing a wrong old one. */
    @Test
    public void editingScreenChangesThePasswordInItsDialog() {
        signedIn("Ann", "anny@x.ru", "pw1");
        ChangeProfileActivity edit = Robolectric.buildActivity(ChangeProfileActivity.class).setup().visible().get();
        Host.settle(1000);
        edit.findViewById(R.id.changePasswordLinearLayout).performClick();
        Host.settle(500);
        // Found by the tag it was shown with.
        ChangePasswordDialog dialog = (ChangePasswordDialog) edit.getSupportFragmentManager().findFragmentByTag("");
        View form = dialog.getView();
        ((TextView) form.findViewById(R.id.oldPasswordEditText)).setText("wrong");
        ((TextView) form.findViewById(R.id.newPasswordEditText)).setText("pw3");
        ((TextView) form.findViewById(R.id.confirmPasswordEditText)).setText("pw3");
        form.findViewById(R.id.saveButton).performClick();
        Host.settle(2000);
        assertEquals("Неверный пароль", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The fragment stays added after the refusal and must be gone once the right old password
        // is given.
        assertTrue(dialog.isAdded());

        ((TextView) form.findViewById(R.id.oldPasswordEditText)).setText("pw1");
        form.findViewById(R.id.saveButton).performClick();
        Host.settle(2000);
        assertFalse(dialog.isAdded());
        assertEquals("ok", signIn("anny@x.ru", "pw3"));
    }

    /** Signs in through the account API: "ok" or "error". */
    private static String signIn(String email, String password) {
        // A one-slot array filled by the callback. It stays null if neither callback ran within
        // the 1.5 s wait, and null is then returned.
        String[] heard = new String[1];
        TeleFMApplication.socialController.getApi().login(new UnsignedUser(email, password), new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                heard[0] = "ok";
            }

            @Override
            public void onError(RequestError error) {
                heard[0] = "error";
            }
        });
        Host.settle(1500);
        return heard[0];
    }
}
