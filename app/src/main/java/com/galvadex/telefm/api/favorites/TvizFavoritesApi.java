/*
 * Sends the signed-in user's favourites requests over AQuery for FavoritesController: it gets any
 * user's list by id, adds or deletes a program or card, and looks up ppids for program ids. The
 * token is read once, in the constructor. The list, add and delete methods throw
 * NotLoggedException before any request if that token was null. Each answer reaches the callback
 * raw: a null body becomes onError built from the AjaxStatus, and any other body goes to
 * onSuccess.
 */
package com.galvadex.telefm.api.favorites;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.api.NotLoggedException;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;

import java.util.HashMap;
import java.util.Map;

public class TvizFavoritesApi implements FavoritesApi {
    /**
     * The token is captured at construction, so an instance built while signed out can never send
     * the authenticated calls.
     */
    private String userToken;
    private AQuery aq;

    public TvizFavoritesApi(Context context) {
        userToken = TeleFMApplication.socialController.getSignedUser() == null ? null : TeleFMApplication.socialController.getSignedUser().getToken();
        aq = new AQuery(context);
    }

    @Override
    public void getFavoritesList(final int idUser, final ResponceCallback callback) {
        if (userToken == null) {
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");
        }

        // The user id goes in the path, and the token and the selected city index go in the query.
        String url = "https://api.example/auth/api/favourites/" + idUser + "?token=" +
                userToken + "&city_id=" + TeleFMPreferences.getSelectedCityIndex();
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(RequestError.build(status));
                } else if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });


    }

    @Override
    public void addFavorites(final String id, final int what, final ResponceCallback callback) throws NotLoggedException {
        if (userToken == null) {
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");
        }
        String url = "https://api.example/auth/api/favourites/?token=" + userToken;
        Map<String, Object> params = new HashMap<String, Object>();
        // The id string goes in ppid for programs or in eid for cards; it may be a comma-joined
        // list from addFavoritesList. Any other what value sends no id at all.
        switch (what){
            case FavoritesController.TYPE_PROGRAM:
                params.put("ppid", id);
                break;
            case FavoritesController.TYPE_CARD:
                params.put("eid", id);
                break;
        }


        // With a parameter map, AQuery sends a POST; the token stays in the query string.
        aq.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(RequestError.build(status));
                } else if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
    }

    @Override
    public void deleteFavorites(int id, int what, final ResponceCallback callback) throws NotLoggedException {
        if (userToken == null) {
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");
        }
        String url = null;
        // Cards use their own card/ path. For any other what value, the url stays null.
        switch (what){
            case FavoritesController.TYPE_PROGRAM:
                url = "https://api.example/auth/api/favourites/" + id + "/delete";
                break;
            case FavoritesController.TYPE_CARD:
                url = "https://api.example/auth/api/favourites/card/" + id + "/delete";
                break;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike add, delete sends the token as a request parameter rather than in the query.
        params.put("token", userToken);

        aq.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(RequestError.build(status));
                } else if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });

    }

    @Override
    public void getPpidsFromIds(String idsString, final ResponceCallback callback) {
        // No token is needed, so this works while signed out; idsString goes into the query
        // exactly as given.
        String url = "http://catalog.example/client/getppid/?pid=" + idsString;
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(RequestError.build(status));
                } else if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
    }
}
