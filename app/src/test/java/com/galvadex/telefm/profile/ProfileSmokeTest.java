package com.galvadex.telefm.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.model.api.user.UnsignedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TeleFMApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileSmokeTest {

    static final String[] result = new String[1];

    static RequestCallback cb() {
        return new RequestCallback() {
            public void onSuccess(Object o, AjaxStatus s) { result[0] = "ok"; }
            public void onError(RequestError e) { result[0] = "error " + e.getMessage(); }
        };
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void profile() throws Exception {
        Backend.start();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.Service receiver = Robolectric.setupService(com.galvadex.services.Receiver.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.galvadex.services.Receiver.class),
                receiver.onBind(new android.content.Intent(app, com.galvadex.services.Receiver.class)));
        Host.settle(500);
        TeleFMApplication.socialController.getApi().register(new UnsignedUser("ann@x.ru", "pw1").setName("Ann"), cb());
        Host.settle(1500);
        System.out.println("register " + result[0]);
        TeleFMApplication.socialController.getApi().login(new UnsignedUser("ann@x.ru", "pw1"), cb());
        Host.settle(2000);
        System.out.println("login " + result[0] + " user " + TeleFMApplication.socialController.getSignedUser());
        long event = (LocalDate.now(java.time.ZoneOffset.ofHours(3)).toEpochDay() - LocalDate.of(2025, 1, 1).toEpochDay()) * 1_000_000L + 1000;
        TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.OPEN_CARD, (int) event));
        TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.SYNCHRONIZATION, (int) event));
        Host.settle(1500);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().visible().get();
        Host.settle(4000);
        List<String> t = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), t);
        System.out.println("TEXTS " + t);

        ListView about = (ListView) activity.findViewById(R.id.aboutMySelfListView);
        try { about.getAdapter().getView(3, null, about); System.out.println("social card ok"); } catch (Exception e) { System.out.println("social card " + e); }
        shadowOf(activity).clickMenuItem(R.id.change_name);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.getCustomView().findViewById(R.id.name)).setText("Anna");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        System.out.println("name shown " + ((TextView) activity.findViewById(R.id.userNameTextView)).getText() + " dialog showing " + d.isShowing());
        activity.finish();

        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().visible().get();
        Host.settle(3000);
        System.out.println("after reopen " + ((TextView) again.findViewById(R.id.userNameTextView)).getText());

        shadowOf(again).clickMenuItem(R.id.change_password);
        MaterialDialog p = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) p.getCustomView().findViewById(R.id.oldPasswordEditText)).setText("wrong");
        ((TextView) p.getCustomView().findViewById(R.id.newPasswordEditText)).setText("pw2");
        ((TextView) p.getCustomView().findViewById(R.id.confirmPasswordEditText)).setText("pw2");
        p.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(2000);
        Dialog latest = ShadowDialog.getLatestDialog();
        System.out.println("after wrong password: latest " + latest + (latest instanceof AlertDialog ? " msg " + shadowOf((AlertDialog) latest).getMessage() : ""));

        // ChangeProfileActivity -> ChangePasswordDialog
        ChangeProfileActivity edit = Robolectric.buildActivity(ChangeProfileActivity.class).setup().visible().get();
        Host.settle(1000);
        edit.findViewById(R.id.changePasswordLinearLayout).performClick();
        Host.settle(500);
        ChangePasswordDialog cpd = null;
        for (android.support.v4.app.Fragment f : edit.getSupportFragmentManager().getFragments()) if (f instanceof ChangePasswordDialog) cpd = (ChangePasswordDialog) f;
        System.out.println("ChangePasswordDialog shown: " + cpd + " started activity: " + shadowOf(edit).getNextStartedActivity());
        View v = cpd.getView();
        ((TextView) v.findViewById(R.id.oldPasswordEditText)).setText("wrong");
        ((TextView) v.findViewById(R.id.newPasswordEditText)).setText("pw3");
        ((TextView) v.findViewById(R.id.confirmPasswordEditText)).setText("pw3");
        v.findViewById(R.id.saveButton).performClick();
        Host.settle(2000);
        Dialog l2 = ShadowDialog.getLatestDialog();
        System.out.println("dialog wrong password: " + (l2 instanceof AlertDialog ? shadowOf((AlertDialog) l2).getMessage() : l2));
        ((TextView) v.findViewById(R.id.oldPasswordEditText)).setText("pw1");
        v.findViewById(R.id.saveButton).performClick();
        Host.settle(2000);
        System.out.println("dialog right password: dialog still added " + cpd.isAdded());
        ChangeInformationActivity info = Robolectric.buildActivity(ChangeInformationActivity.class).setup().visible().get();
        Host.settle(1000);
        System.out.println("info name " + ((TextView) info.findViewById(R.id.nameEditText)).getText() + " title " + info.getSupportActionBar().getTitle());
        // foreign profile
        TeleFMApplication.socialController.getApi().register(new UnsignedUser("bob@x.ru", "pw").setName("Bob"), cb());
        Host.settle(1000);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://auth.socialapp.example/auth/api/login/").openConnection();
        c.setDoOutput(true); c.getOutputStream().write("email=bob%40x.ru&password=pw".getBytes());
        System.out.println("bob login " + new String(c.getInputStream().readAllBytes()));
        android.content.Intent fi = new android.content.Intent(RuntimeEnvironmentHolder.app(), ProfileActivity.class).putExtra(ProfileActivity.ID_FOREIGN_PROFILE, 2);
        ProfileActivity foreign = Robolectric.buildActivity(ProfileActivity.class, fi).setup().visible().get();
        Host.settle(3000);
        List<String> ft = new ArrayList<>();
        texts(foreign.getWindow().getDecorView(), ft);
        System.out.println("FOREIGN " + ft);
    }
    static class RuntimeEnvironmentHolder { static android.app.Application app() { return org.robolectric.RuntimeEnvironment.getApplication(); } }
}
