package com.galvadex.telefm.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

/** Favourite programs of a signed-in user (TeleFMApplication.favoritesController): kept by the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavouritesTest {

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
            throw new AssertionError(requestError == null ? "no user" : requestError.getMessage());
        }
    }

    private static String fromServer() {
        Answer answer = new Answer();
        TeleFMApplication.favoritesController.getFavoritesListFromServer(answer);
        Host.settle(2000);
        assertNotNull(answer.json);
        return answer.json;
    }

    @Test
    public void addsAndRemovesAFavouriteOnTheServer() {
        FragmentActivity activity = Accounts.screen();
        Accounts.signedIn(activity, "Вера", "vera@mail.ru", "pass-v");

        Answer added = new Answer();
        TeleFMApplication.favoritesController.addFavorites(378, added);
        Host.settle(2000);
        assertEquals(Collections.singletonList(378), TeleFMApplication.favoritesController.getArrayProgramFavorites(added.json));
        assertEquals(Collections.singletonList(378), TeleFMApplication.favoritesController.getArrayProgramFavorites(fromServer()));

        Answer deleted = new Answer();
        TeleFMApplication.favoritesController.deleteFavorites(378, deleted);
        Host.settle(2000);
        assertEquals(Collections.emptyList(), TeleFMApplication.favoritesController.getArrayProgramFavorites(deleted.json));
        assertEquals(Collections.emptyList(), TeleFMApplication.favoritesController.getArrayProgramFavorites(fromServer()));
    }
}
