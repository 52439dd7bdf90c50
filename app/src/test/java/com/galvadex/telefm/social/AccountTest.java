/*
 * Robolectric tests of registering, signing in and out, password recovery, posting in a program's
 * chat and server-side favourites, run through the app's dialogs and the controllers held on
 * TeleFMApplication, against the backend started once for the class. Dialogs open on a
 * BlankFragmentActivity showing the licence agreement, and text and taps go through the real
 * views. With the looper paused, each request's answer only arrives during Host.settle, so every
 * step that calls the backend is followed by a settle before its result is read. Heard and Answer
 * record what the callbacks received, and Answer turns any error into an assertion failure.
 */
package com.galvadex.telefm.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.backend.Backend;
import com.galvadex.services.Receiver;
import com.galvadex.start.Host;
import com.galvadex.telefm.BlankFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.information.LicenseAgreementFragment;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.galvadex.telefm.social.chat.ChatDialogFragment;
import com.galvadex.telefm.social.chat.ChatMessageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older generation's account (RegisterDialog, SignInDialog through SocialController), the chat of a program
 * (ChatDialogFragment through SocialController.post, ChatController) and the favourites of a signed-in user
 * (FavoritesController), against the backend stand-in, which keeps accounts, messages and favourites.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {

    @BeforeClass
    public static void backend() {
        // The backend runs for the whole class and refuses an e-mail already taken, so each test
        // registers its own e-mail.
        Backend.start();
    }

    /** What a ControllerCallback heard. */
    private static final class Heard implements ControllerCallback {
        /**
         * The last message of each kind; null means that callback was never called.
         */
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
    private static FragmentActivity screen() {
        Application application = RuntimeEnvironment.getApplication();
        // Makes bindService for Receiver return the binder of a Robolectric-built Receiver, so the
        // activity's bind succeeds without a real system.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, Receiver.class),
                Robolectric.setupService(Receiver.class).onBind(new Intent(application, Receiver.class)));
        Intent intent = new Intent(application, BlankFragmentActivity.class)
                .putExtra("fragmentName", LicenseAgreementFragment.class.getName());
        // Returned fully set up and visible, so dialogs shown on it have a window to attach to.
        return Robolectric.buildActivity(BlankFragmentActivity.class, intent).setup().visible().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The sign-in dialog that SocialController.login opens. */
    private static MaterialDialog openSignIn(FragmentActivity activity, Heard heard) {
        TeleFMApplication.socialController.login(activity, heard);
        // The dialog login shows is taken as the latest dialog, so nothing else may open a dialog
        // between the call and this line.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the e-mail and password into the sign-in dialog and taps "Войти". */
    private static void submit(MaterialDialog signIn, String email, String password) {
        type(signIn.getCustomView(), R.id.emailEditText, email);
        type(signIn.getCustomView(), R.id.passEditText, password);
        signIn.getActionButton(DialogAction.POSITIVE).performClick();
        // Three seconds of looper time for the sign-in request and its answer to be handled.
        Host.settle(3000);
    }

    /** An account made through the account API (as RegisterDialog registers), then signed in with the dialog. */
    private static void signedIn(FragmentActivity activity, String name, String email, String password) {
        // The account is made through the API directly; the callback turns a refused registration
        // into a failure, and onSuccess ignores the result.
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
        // A missing success puts heard.error in the message, so a failed sign-in says why.
        if (heard.success == null) throw new AssertionError("not signed in: " + heard.error);
    }

    private static final class Answer implements ResponceCallback {
        String json;

        @Override
        public void onSuccess(String response) {
            json = response;
        }

        @Override
        public void onError(RequestError requestError) {
            // A null requestError is reported as no user rather than causing a
            // NullPointerException.
            throw new AssertionError(requestError == null ? "no user" : requestError.getMessage());
        }
    }

    private static String fromServer() {
        Answer answer = new Answer();
        // Reads the signed-in user's favourites from the server; callers parse the JSON with
        // getArrayProgramFavorites.
        TeleFMApplication.favoritesController.getFavoritesListFromServer(answer);
        Host.settle(2000);
        assertNotNull(answer.json);
        return answer.json;
    }

    /** Fills RegisterDialog's form, accepts the agreement and taps "create". */
    private static RegisterDialog register(FragmentActivity activity, Heard heard, String name, String email, String password) {
        RegisterDialog register = new RegisterDialog(activity).setCallback(heard);
        register.show();
        Host.settle(500);
        // getRootView of the create button reaches the dialog's whole window, where the other
        // fields are found.
        View form = register.findViewById(R.id.createButton).getRootView();
        type(form, R.id.nameEditText, name);
        type(form, R.id.emailEditText, email);
        type(form, R.id.passwordEditText, password);
        type(form, R.id.confirmPasswordEditText, password);
        // The agreement is ticked before create is pressed, and the form is then submitted.
        form.findViewById(R.id.agreementCheckedTextView).performClick();
        form.findViewById(R.id.createButton).performClick();
        // Five seconds lets registration and what follows it finish, such as favourites kept
        // before signing up showing on the server in the registration test.
        Host.settle(5000);
        return register;
    }

    @Test
    public void registersSignsOutAndSignsInOnlyWithItsPassword() {
        FragmentActivity activity = screen();
        Heard registered = new Heard();
        RegisterDialog register = register(activity, registered, "Анна", "anna@mail.ru", "secret-1");
        assertNull(registered.error);
        // A successful registration closes the dialog and signs the user in with the form's name
        // and e-mail.
        assertFalse(register.isShowing());
        assertEquals("anna@mail.ru", TeleFMApplication.socialController.getSignedUser().getEmail());
        assertEquals("Анна", TeleFMApplication.socialController.getSignedUser().getName());

        TeleFMApplication.socialController.logout();
        assertFalse(TeleFMApplication.socialController.isAuthorised());

        Heard signedIn = new Heard();
        MaterialDialog signIn = openSignIn(activity, signedIn);
        // A wrong password shows an alert with the error text, keeps the user signed out and
        // leaves the sign-in dialog open, so the same dialog is retried below.
        submit(signIn, "anna@mail.ru", "secret-2");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Неверный e-mail или пароль", shadowOf(error).getMessage().toString());
        assertFalse(TeleFMApplication.socialController.isAuthorised());
        assertTrue(signIn.isShowing());
        // Dismissing the alert leaves the sign-in dialog for the second try.
        error.dismiss();

        submit(signIn, "anna@mail.ru", "secret-1");
        // On success the callback receives "Auth" and the dialog closes.
        assertEquals("Auth", signedIn.success);
        assertFalse(signIn.isShowing());
        assertEquals("anna@mail.ru", TeleFMApplication.socialController.getSignedUser().getEmail());
    }

    @Test
    public void postedMessageComesBackInTheProgramsChat() {
        FragmentActivity activity = screen();
        signedIn(activity, "Борис", "boris@mail.ru", "pass-b");
        // The first argument, 7001, is the id the chat's messages are fetched by below; the start
        // time is now in seconds.
        ProgramInfo program = new ProgramInfo(7001, 700, 3, System.currentTimeMillis() / 1000, "Новости", false);

        Answer posted = new Answer();
        TeleFMApplication.socialController.post(activity, program, posted);
        Host.settle(500);
        // The chat opens as the latest dialog; the root view of its message field reaches the post
        // button.
        View chat = ShadowDialog.getLatestDialog().findViewById(R.id.messageEditText).getRootView();
        type(chat, R.id.messageEditText, "Смотрю вместе со всеми");
        chat.findViewById(R.id.postImageButton).performClick();
        Host.settle(3000);
        // The post callback received the server's answer, so the message was sent.
        assertNotNull(posted.json);

        Answer list = new Answer();
        TeleFMApplication.chatController.getMessageList(7001, list);
        Host.settle(2000);
        // The list JSON is parsed with Gson into ChatMessageItem objects; exactly one is expected,
        // since this chat id is used nowhere else here.
        List<ChatMessageItem> messages = new Gson().fromJson(list.json, new TypeToken<List<ChatMessageItem>>() {
        }.getType());
        assertEquals(1, messages.size());
        assertEquals("Смотрю вместе со всеми", messages.get(0).getMessage());
        assertEquals("Борис", messages.get(0).getUserName());
        // The message carries the signed-in user's name and id.
        assertEquals(TeleFMApplication.socialController.getSignedUser().getId(), messages.get(0).getUserId());
    }

    /** A picture whose upload fails (the servers down) lets the message be posted without it, and says so. */
    @Test
    public void failedPhotoUploadLetsTheMessageBePosted() throws Exception {
        FragmentActivity activity = screen();
        signedIn(activity, "Елена", "elena@mail.ru", "pass-e");
        TeleFMApplication.socialController.post(activity, new ProgramInfo(7002, 700, 3, System.currentTimeMillis() / 1000, "Новости", false), new Answer());
        Host.settle(500);
        // The chat fragment posted for program 7002 is looked up in the activity's fragment
        // manager by its tag.
        ChatDialogFragment chat = (ChatDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        File photo = new File(activity.getCacheDir(), "photo.png");
        // Three bytes are enough to have a file to upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The backend is down only while the picture is set, and it is started again in finally so
        // later tests find it running even if setting the picture throws.
        Backend.stop();
        try {
            // Setting the adapter with the photo's path starts its upload, which fails here.
            chat.setRecyclerAdapter(new ArrayList<>(Collections.singletonList(photo.getPath())));
            Host.settle(2000);
        } finally {
            Backend.start();
        }
        // After the failure the post button is enabled again and the message field carries the
        // error text.
        assertTrue(chat.getView().findViewById(R.id.postImageButton).isEnabled());
        assertEquals("Не удалось загрузить фото", ((EditText) chat.getView().findViewById(R.id.messageEditText)).getError().toString());
    }

    @Test
    public void addsAndRemovesAFavouriteOnTheServer() {
        FragmentActivity activity = screen();
        signedIn(activity, "Вера", "vera@mail.ru", "pass-v");

        Answer added = new Answer();
        // addFavorites answers with the user's favourites, which must hold only the added id; a
        // fresh server read must agree.
        TeleFMApplication.favoritesController.addFavorites(378, added);
        Host.settle(2000);
        assertEquals(Collections.singletonList(378), TeleFMApplication.favoritesController.getArrayProgramFavorites(added.json));
        assertEquals(Collections.singletonList(378), TeleFMApplication.favoritesController.getArrayProgramFavorites(fromServer()));

        Answer deleted = new Answer();
        // Deleting the same id leaves both the answer and a fresh server read empty.
        TeleFMApplication.favoritesController.deleteFavorites(378, deleted);
        Host.settle(2000);
        assertEquals(Collections.emptyList(), TeleFMApplication.favoritesController.getArrayProgramFavorites(deleted.json));
        assertEquals(Collections.emptyList(), TeleFMApplication.favoritesController.getArrayProgramFavorites(fromServer()));
    }

    /** Favourites kept on the phone while signed out go to the account registered (RegisterDialog); an e-mail taken is refused. */
    @Test
    public void registeringTakesTheFavouritesAlongAndRefusesATakenEmail() {
        FragmentActivity activity = screen();
        // Added before anyone signs in in this test, so the favourite is kept on the phone.
        TeleFMApplication.favoritesController.addFavorites(412, new Answer());
        Host.settle(500);

        Heard registered = new Heard();
        register(activity, registered, "Глеб", "gleb@mail.ru", "pass-g");
        assertNull(registered.error);
        // After registering, the server holds exactly the favourite added while signed out.
        assertEquals(Collections.singletonList(412), TeleFMApplication.favoritesController.getArrayProgramFavorites(fromServer()));

        TeleFMApplication.socialController.logout();
        Heard again = new Heard();
        // Same e-mail with another name and password, so registration must be refused.
        RegisterDialog second = register(activity, again, "Другой", "gleb@mail.ru", "pass-x");
        assertNotNull(again.error);
        // The alert shows the same text the callback received.
        assertEquals(again.error, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The form stays open for another try and no one is signed in.
        assertTrue(second.isShowing());
        assertFalse(TeleFMApplication.socialController.isAuthorised());
    }

    /** Recovering a password (RecoverPasswordDialog) is refused for an e-mail of no account; for an account's, it is sent. */
    @Test
    public void passwordIsRecoveredOnlyForTheEmailOfAnAccount() {
        FragmentActivity activity = screen();
        // Registered with a null callback, so its answer is dropped; the settle gives the request
        // time to finish before recovery.
        TeleFMApplication.socialController.getApi().register(new UnsignedUser("dina@mail.ru", "pass-d").setName("Дина"), null);
        Host.settle(1500);

        RecoverPasswordDialog recover = new RecoverPasswordDialog(activity);
        recover.show();
        Host.settle(300);
        // An e-mail with no account: the toast reports it and the dialog stays open.
        type(recover.findViewById(R.id.recover).getRootView(), R.id.email_for_recover, "nobody@mail.ru");
        recover.findViewById(R.id.recover).performClick();
        Host.settle(2000);
        assertEquals("Пользователь с указанным email не найден.", ShadowToast.getTextOfLatestToast());
        assertTrue(recover.isShowing());

        // The same dialog is used again; with the registered e-mail the success toast shows and
        // the dialog closes.
        type(recover.findViewById(R.id.recover).getRootView(), R.id.email_for_recover, "dina@mail.ru");
        recover.findViewById(R.id.recover).performClick();
        Host.settle(2000);
        assertEquals("Инструкция по восстановлению пароля успешно отправлена на указанный email.", ShadowToast.getTextOfLatestToast());
        assertFalse(recover.isShowing());
    }
}
