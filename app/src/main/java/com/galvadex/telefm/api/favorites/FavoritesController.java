/*
 * Keeps the user's favourite programs (programs) and cards (eids), choosing on each call between
 * the server and a JSON copy in SharedPreferences. When someone is signed in, changes go through
 * TvizFavoritesApi and the server's answer body replaces the stored copy. When no one is signed
 * in, the stored JSON is parsed into AlarmsIds, edited, serialized back with Gson and stored
 * again. Every result reaches the caller as raw JSON text through a ResponceCallback, and the
 * stored string is the one state that all methods read or write. Adds and deletes also show a
 * centred toast with an added or removed image.
 */
package com.galvadex.telefm.api.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.al.AlarmsIds;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FavoritesController {

    /**
     * The preferences file name holds the same text as SHARED_PREFERENCES_LIST, so the file and
     * the one key in it share a name.
     */
    public static final String SHARED_PREFERENCES_FAVORITES = "shared_preferences_favorites";

    private Context mContext;
    private FavoritesApi api;

    /**
     * These are the values for the what argument: TYPE_PROGRAM edits programs and TYPE_CARD edits
     * eids. Any other value leaves the local list unchanged, but it is still stored and reported.
     */
    public static final int TYPE_PROGRAM = 0;
    public static final int TYPE_CARD = 1;

    public static final String SHARED_PREFERENCES_LIST = "shared_preferences_favorites";

    public FavoritesController(Context context) {
        mContext = context;
        // The API is built once here, so it reads the signed user's token when the controller is
        // constructed, while the signed-in checks below are made on each call.
        api = new TvizFavoritesApi(context);
    }

    /**
     * Fetches the signed user's own list and mirrors it into preferences. When no one is signed
     * in, it answers with the stored string instead, which is "" if nothing was ever stored.
     */
    public void getFavoritesListFromServer(final ResponceCallback callback) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
        String sharedPrefString = preferences.getString(SHARED_PREFERENCES_LIST, "");
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.getFavoritesList(TeleFMApplication.socialController.getSignedUser().getId(), new ResponceCallback() {
                @Override
                public void onSuccess(String json) {

                    SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = favoritesPreferences.edit();

                    // A body that parses to null, or whose programs list is missing or null,
                    // counts as no favourites: the caller gets onSuccess(null) and the stored copy
                    // is cleared to "".
                    AlarmsIds idsGSON = new Gson().fromJson(json, AlarmsIds.class);
                    ArrayList<Integer> ids = idsGSON == null ? null : idsGSON.programs;
                    if (ids == null) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        editor.putString(SHARED_PREFERENCES_LIST, "");
                        editor.apply();
                    } else {
                        // The body is stored before the callback runs, so a getFavoritesList call
                        // made from inside the callback returns this body.
                        editor.putString(SHARED_PREFERENCES_LIST, json);
                        editor.apply();
                        if (json == null && callback != null) {
                            callback.onSuccess(null);
                        } else if (callback != null) {
                            callback.onSuccess(json);
                        }
                    }
                }

                @Override
                public void onError(RequestError responce) {
                    if (callback != null) {
                        callback.onError(responce);
                    }
                }
            });
        } else {
            // When signed out, the cached string is passed on as it is; it may be "" or the JSON
            // written by a local add or delete.
            if(callback != null) {
                callback.onSuccess(sharedPrefString);
            }
        }
    }

    /**
     * Loads another user's list by id and stores nothing; it applies the same programs check as
     * the other overload.
     */
    public void getFavoritesListFromServer(int idUser, final ResponceCallback callback) {
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.getFavoritesList(idUser, new ResponceCallback() {
                @Override
                public void onSuccess(String json) {
                    AlarmsIds idsGSON = new Gson().fromJson(json, AlarmsIds.class);
                    ArrayList<Integer> ids = idsGSON == null ? null : idsGSON.programs;
                    if (ids == null) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (json == null && callback != null) {
                            callback.onSuccess(null);
                        } else if (callback != null) {
                            callback.onSuccess(json);
                        }
                    }
                }

                @Override
                public void onError(RequestError responce) {
                    if (callback != null) {
                        callback.onError(responce);
                    }
                }
            });
        } else {
            // With no signed-in user the error passed is null, so onError must accept a null
            // RequestError.
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    /**
     * Prefers the stored copy and goes to the server only when nothing is stored, someone is
     * signed in and a callback is given; that server answer goes straight to the caller and is not
     * stored. For example, a stored "" while signed out yields onSuccess(""), and a stored literal
     * "null" is also reported as "".
     */
    public void getFavoritesList(ResponceCallback callback) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
        String sharedPrefString = preferences.getString(SHARED_PREFERENCES_LIST, "");
        if (TextUtils.isEmpty(sharedPrefString) && TeleFMApplication.socialController.getSignedUser() != null && callback != null) {
            api.getFavoritesList(TeleFMApplication.socialController.getSignedUser().getId(), callback);
        } else if ((sharedPrefString.equals("") || sharedPrefString.equals("null")) && callback != null) {
            callback.onSuccess("");
        } else {
            if (callback != null) {
                callback.onSuccess(sharedPrefString);
            }
        }
    }

    /**
     * Stores an empty favourite object rather than "", so a later getFavoritesList returns this
     * string instead of fetching from the server.
     */
    public void clearFavoritesSharedPreferences() {
        SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = favoritesPreferences.edit();
        editor.putString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
        editor.apply();
    }

    /**
     * Adds several ids at once. A null or empty list gives onError with code -1, and no request is
     * sent and nothing is written to the store.
     */
    public void addFavoritesList(ArrayList<Integer> ids, int what, final ResponceCallback callback) {
        if (ids != null && ids.size() >= 1) {
            // Joins the ids with commas for the server: [3, 7] builds "3,7," and the trim below
            // makes it "3,7".
            String idsString = "";
            for (int i : ids) {
                idsString += String.valueOf(i) + ",";
            }
            if (idsString.length() > 0) {
                idsString = idsString.substring(0, idsString.length() - 1);
            }
            // When signed in, the server's answer body replaces the stored copy whole, whatever it
            // contains.
            if (TeleFMApplication.socialController.getSignedUser() != null) {
                api.addFavorites(idsString, what, new ResponceCallback() {
                    @Override
                    public void onSuccess(String json) {
                        SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = favoritesPreferences.edit();
                        editor.putString(SHARED_PREFERENCES_LIST, json);
                        editor.apply();
                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    }

                    @Override
                    public void onError(RequestError responce) {
                        if (callback != null) {
                            callback.onError(responce);
                        }
                    }
                });
            } else {
                SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
                String sharedPrefString = preferences.getString(SHARED_PREFERENCES_LIST, "");
                AlarmsIds favorites;
                // Only "" and "[]" start a fresh AlarmsIds; any other stored text is parsed by
                // Gson, including the object written by clearFavoritesSharedPreferences.
                if (sharedPrefString.equals("") || sharedPrefString.equals("[]")) {
                    favorites = new AlarmsIds();
                } else {
                    favorites = new Gson().fromJson(sharedPrefString, AlarmsIds.class);
                }
                // Ids already present are skipped, so repeats, even within ids, are never
                // duplicated: stored programs [3] plus ids [3, 3, 5] give [3, 5].
                switch (what) {
                    case FavoritesController.TYPE_PROGRAM:
                        for (Integer programId : ids) {
                            if (!favorites.programs.contains(programId)) {
                                favorites.programs.add(programId);
                            }
                        }
                        break;
                    case FavoritesController.TYPE_CARD:
                        for (Integer cardId : ids) {
                            if (!favorites.eids.contains(cardId)) {
                                favorites.eids.add(cardId);
                            }
                        }
                        break;
                }
                SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = favoritesPreferences.edit();
                // The re-serialized list is both stored and handed to the callback, so the caller
                // sees exactly what was saved.
                String json = new Gson().toJson(favorites);
                editor.putString(SHARED_PREFERENCES_LIST, json);
                editor.apply();
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(new RequestError(-1, "Не задан список"));
            }
        }
    }

    /**
     * Adds one id. Both branches show the added toast, and they show it before the callback runs.
     */
    public void addFavorites(int id, int what, final ResponceCallback callback) {

        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.addFavorites(String.valueOf(id), what, new ResponceCallback() {
                @Override
                public void onSuccess(String json) {
                    SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = favoritesPreferences.edit();
                    editor.putString(SHARED_PREFERENCES_LIST, json);
                    editor.apply();
                    showMyChannelChangedToast(mContext, true);
                    if (callback != null) {
                        callback.onSuccess(json);
                    }
                }

                @Override
                public void onError(RequestError responce) {
                    if (callback != null) {
                        callback.onError(responce);
                    }
                }
            });
        } else {
            SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
            String sharedPrefString = preferences.getString(SHARED_PREFERENCES_LIST, "");
            AlarmsIds favorites;
            if (sharedPrefString.equals("") || sharedPrefString.equals("[]")) {
                favorites = new AlarmsIds();
            } else {
                favorites = new Gson().fromJson(sharedPrefString, AlarmsIds.class);
            }
            switch (what) {
                case FavoritesController.TYPE_PROGRAM:
                    if (!favorites.programs.contains(id)) {
                        favorites.programs.add(id);
                    }
                    break;
                case FavoritesController.TYPE_CARD:
                    if (!favorites.eids.contains(id)) {
                        favorites.eids.add(id);
                    }
                    break;
            }
            SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = favoritesPreferences.edit();
            String json = new Gson().toJson(favorites);
            editor.putString(SHARED_PREFERENCES_LIST, json);
            editor.apply();
            showMyChannelChangedToast(mContext, true);
            if (callback != null) {
                callback.onSuccess(json);
            }
        }
    }

    /**
     * Pulls the programs list out of a favourites JSON string and ignores eids. It returns a new
     * empty list for null, "", "[]", text containing {"favourite":null}, or a body without
     * programs.
     */
    public ArrayList<Integer> getArrayProgramFavorites(String programIdsString) {
        if (programIdsString != null && !programIdsString.equals("") &&
                !programIdsString.equals("[]") &&
                !programIdsString.contains("{\"favourite\":null}")) {
            AlarmsIds idsGSON = new Gson().fromJson(programIdsString, AlarmsIds.class);
            if (idsGSON != null && idsGSON.programs != null) {
                return idsGSON.programs;
            }
        }

        return new ArrayList<Integer>();
    }

    /**
     * Removes one id. When signed in, the server's answer replaces the stored copy, and the
     * removed toast is shown only when a callback was given.
     */
    public void deleteFavorites(int id, int what, final ResponceCallback callback) {
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            api.deleteFavorites(id, what, new ResponceCallback() {
                @Override
                public void onSuccess(String json) {
                    SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = favoritesPreferences.edit();
                    editor.putString(SHARED_PREFERENCES_LIST, json);
                    editor.apply();
                    if (callback != null) {
                        showMyChannelChangedToast(mContext, false);
                        callback.onSuccess(json);
                    }
                }

                @Override
                public void onError(RequestError responce) {
                    if (callback != null) {
                        callback.onError(responce);
                    }
                }
            });
        } else {
            SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
            String sharedPrefString = preferences.getString(SHARED_PREFERENCES_LIST, "");
            AlarmsIds favorites;
            // When signed out, "{}" also counts as empty here, alongside "" and "[]".
            if (TextUtils.isEmpty(sharedPrefString) || sharedPrefString.equals("{}") || sharedPrefString.equals("[]")) {
                favorites = new AlarmsIds();
            } else {
                favorites = new Gson().fromJson(sharedPrefString, AlarmsIds.class);
            }
            switch (what) {
                case FavoritesController.TYPE_PROGRAM:
                    // Integer.valueOf selects remove(Object), which removes the element equal to
                    // id rather than the one at that index. With programs [10, 20], id 1 removes
                    // nothing, and id 20 leaves [10].
                    favorites.programs.remove(Integer.valueOf(id));
                    break;
                case FavoritesController.TYPE_CARD:
                    favorites.eids.remove(Integer.valueOf(id));
                    break;
            }
            SharedPreferences favoritesPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = favoritesPreferences.edit();
            String json = new Gson().toJson(favorites);
            editor.putString(SHARED_PREFERENCES_LIST, json);
            editor.apply();
            // The local branch shows the toast whether or not a callback was given.
            showMyChannelChangedToast(mContext, false);
            if (callback != null) {
                callback.onSuccess(json);
            }
        }
    }

    /**
     * Builds a short toast from R.layout.informer_toast, sets its image view to the added or
     * removed picture, and centres it on screen.
     */
    public static void showMyChannelChangedToast(Context c, boolean added) {
        Toast cityChangedToase = new Toast(c);
        cityChangedToase.setDuration(Toast.LENGTH_SHORT);
        final LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View content = inflater.inflate(R.layout.informer_toast, null, false);

        ImageView iv = (ImageView) content.findViewById(R.id.image);
        if(added)
            iv.setImageResource(R.drawable.my_channel_added);
        else
            iv.setImageResource(R.drawable.my_channel_removed);

        cityChangedToase.setView(content);
        cityChangedToase.setGravity(Gravity.CENTER, 0, 0);
        cityChangedToase.show();
    }

    /**
     * The call is forwarded with no sign-in check and nothing is stored, since the API call needs
     * no token.
     */
    public void getPpidsFromIds(String idsProgram, ResponceCallback callback){
        api.getPpidsFromIds(idsProgram, callback);
    }
}
