/*
 * Thin front for profile requests: it builds a TvizProfileApi from the given context and forwards
 * each call to it. addEventToHistory flattens a HistoryStructure into the API's seven arguments,
 * so unset fields go out as 0 or null. The one-argument form passes a null callback, and the
 * getUserHistory overload without a user id sends 0 as the id.
 */
package com.galvadex.telefm.profile;

import android.content.Context;

import com.galvadex.telefm.api.ResponceCallback;

public class ProfileController {
    private Context context;
    private TvizProfileApi api;

    public ProfileController(Context context) {
        this.context = context;
        this.api = new TvizProfileApi(context);
    }

    public void addEventToHistory(HistoryStructure item, ResponceCallback callback) {
        api.addEventToHistory(item.getIdAction(), item.getIdOtherUser(),
                item.getIdProgram(), item.getIdTviz(), item.getIdPlaylist(), item.getMomentShot(), callback);
    }

    public void addEventToHistory(HistoryStructure item) {
        api.addEventToHistory(item.getIdAction(), item.getIdOtherUser(),
                item.getIdProgram(), item.getIdTviz(), item.getIdPlaylist(), item.getMomentShot(), null);
    }

    public void getUserHistory(int pageNumber, int userId, ResponceCallback callback) {
        api.getUserHistory(pageNumber, userId, callback);
    }

    public void getUserHistory(int pageNumber, ResponceCallback callback) {
        api.getUserHistory(pageNumber, 0, callback);
    }

    public void getForeignProfile(int yourUserId, ResponceCallback callback) {api.getForeignProfile(yourUserId, callback);}
}
