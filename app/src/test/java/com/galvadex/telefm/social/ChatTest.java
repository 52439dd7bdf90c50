package com.galvadex.telefm.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.social.chat.ChatMessageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The chat of a program: a message posted in ChatDialogFragment (SocialController.post) comes back in the list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static final class Answer implements ResponceCallback {
        String json;

        @Override
        public void onSuccess(String response) {
            json = response;
        }

        @Override
        public void onError(RequestError requestError) {
            throw new AssertionError(requestError.getMessage());
        }
    }

    @Test
    public void postedMessageComesBackInTheProgramsChat() {
        FragmentActivity activity = Accounts.screen();
        Accounts.signedIn(activity, "Борис", "boris@mail.ru", "pass-b");
        ProgramInfo program = new ProgramInfo(7001, 700, 3, System.currentTimeMillis() / 1000, "Новости", false);

        Answer posted = new Answer();
        TeleFMApplication.socialController.post(activity, program, posted);
        Host.settle(500);
        View chat = ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.messageEditText).getRootView();
        Accounts.type(chat, R.id.messageEditText, "Смотрю вместе со всеми");
        chat.findViewById(R.id.postImageButton).performClick();
        Host.settle(3000);
        assertNotNull(posted.json);

        Answer list = new Answer();
        TeleFMApplication.chatController.getMessageList(7001, list);
        Host.settle(2000);
        List<ChatMessageItem> messages = new Gson().fromJson(list.json, new TypeToken<List<ChatMessageItem>>() {
        }.getType());
        assertEquals(1, messages.size());
        assertEquals("Смотрю вместе со всеми", messages.get(0).getMessage());
        assertEquals("Борис", messages.get(0).getUserName());
        assertEquals(TeleFMApplication.socialController.getSignedUser().getId(), messages.get(0).getUserId());
    }
}
