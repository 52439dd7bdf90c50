package com.galvadex.telefm.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvadex.backend.Backend;
import com.galvadex.telefm.R;
import com.galvadex.start.Host;
import com.galvadex.telefm.TeleFMApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The older generation's account: registering (RegisterDialog), signing out, signing in (SignInDialog). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void registersSignsOutAndSignsInOnlyWithItsPassword() {
        FragmentActivity activity = Accounts.screen();
        Accounts.Heard registered = new Accounts.Heard();
        RegisterDialog register = new RegisterDialog(activity).setCallback(registered);
        register.show();
        Host.settle(500);
        View form = register.findViewById(R.id.createButton).getRootView();
        Accounts.type(form, R.id.nameEditText, "Анна");
        Accounts.type(form, R.id.emailEditText, "anna@mail.ru");
        Accounts.type(form, R.id.passwordEditText, "secret-1");
        Accounts.type(form, R.id.confirmPasswordEditText, "secret-1");
        form.findViewById(R.id.agreementCheckedTextView).performClick();
        form.findViewById(R.id.createButton).performClick();
        Host.settle(5000);
        assertNull(registered.error);
        assertFalse(register.isShowing());
        assertEquals("anna@mail.ru", TeleFMApplication.socialController.getSignedUser().getEmail());
        assertEquals("Анна", TeleFMApplication.socialController.getSignedUser().getName());

        TeleFMApplication.socialController.logout();
        assertFalse(TeleFMApplication.socialController.isAuthorised());

        Accounts.Heard signedIn = new Accounts.Heard();
        MaterialDialog signIn = Accounts.openSignIn(activity, signedIn);
        Accounts.submit(signIn, "anna@mail.ru", "secret-2");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Неверный e-mail или пароль", shadowOf(error).getMessage().toString());
        assertFalse(TeleFMApplication.socialController.isAuthorised());
        assertTrue(signIn.isShowing());
        error.dismiss();

        Accounts.submit(signIn, "anna@mail.ru", "secret-1");
        assertEquals("Auth", signedIn.success);
        assertFalse(signIn.isShowing());
        assertEquals("anna@mail.ru", TeleFMApplication.socialController.getSignedUser().getEmail());
    }
}
