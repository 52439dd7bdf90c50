package com.galvadex.telefm.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.BlankFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.information.LicenseAgreementFragment;
import com.galvadex.telefm.model.api.user.UnsignedUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the older generation's social tests share: a screen of the app, a signed-in user. */
final class Accounts {

    private Accounts() {
    }

    /** What a ControllerCallback heard. */
    static final class Heard implements ControllerCallback {
        String success;
        String error;

        @Override
        public void onSuccess(String message) {
            success = message;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    /**
     * A screen of the app to open the dialogs on: the user agreement in BlankFragmentActivity (its base binds the
     * recognition service, which answers here as the system would).
     */
    static FragmentActivity screen() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, Receiver.class),
                Robolectric.setupService(Receiver.class).onBind(new Intent(application, Receiver.class)));
        Intent intent = new Intent(application, BlankFragmentActivity.class)
                .putExtra("fragmentName", LicenseAgreementFragment.class.getName());
        return Robolectric.buildActivity(BlankFragmentActivity.class, intent).setup().visible().get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The sign-in dialog that SocialController.login opens. */
    static MaterialDialog openSignIn(FragmentActivity activity, Heard heard) {
        TeleFMApplication.socialController.login(activity, heard);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the e-mail and password into the sign-in dialog and taps "Войти". */
    static void submit(MaterialDialog signIn, String email, String password) {
        type(signIn.getCustomView(), R.id.emailEditText, email);
        type(signIn.getCustomView(), R.id.passEditText, password);
        signIn.getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle(3000);
    }

    /** An account made through the account API (as RegisterDialog registers), then signed in with the dialog. */
    static void signedIn(FragmentActivity activity, String name, String email, String password) {
        TeleFMApplication.socialController.getApi().register(new UnsignedUser(email, password).setName(name),
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object object, AjaxStatus status) {
                    }

                    @Override
                    public void onError(RequestError error) {
                        throw new AssertionError(error.getMessage());
                    }
                });
        Host.settle(2000);
        Heard heard = new Heard();
        submit(openSignIn(activity, heard), email, password);
        if (heard.success == null) throw new AssertionError("not signed in: " + heard.error);
    }
}
