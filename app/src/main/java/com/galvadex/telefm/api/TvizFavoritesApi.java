/*
 * Sends a signed-in user's favourites requests over AQuery: it can list, add and delete
 * favourites, and it can look up ppids for program ids without signing in. The user's token is
 * read once, when the object is built. Each authenticated method throws NotLoggedException before
 * any request if that token was null. Every answer reaches the ResponceCallback from AQuery's
 * callback: a null body becomes onError with the status code and the text "bad response", and any
 * other body goes to onSuccess unparsed. With a null callback the answer is dropped.
 */
package com.galvadex.telefm.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;

import java.util.HashMap;
import java.util.Map;

public class TvizFavoritesApi implements FavoritesApi {

	private AQuery aq;
	/**
	 * The token is fixed at construction, so signing in later does not reach an instance built
	 * while signed out; a new instance is needed for that.
	 */
	private String userToken;

	public TvizFavoritesApi(Context context) {
		aq = new AQuery(context);
		userToken = (TeleFMApplication.socialController.getSignedUser() == null) ? null : TeleFMApplication.socialController.getSignedUser().getToken();
	}

	@Override
	public void getFavoritesList(final ResponceCallback callback) throws NotLoggedException {
		if (userToken == null){
			throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");
		}
		// The list is scoped to the city chosen in TeleFMPreferences at call time, and the token
		// travels in the query string.
		String url = "https://creator.favorites-service.example/auth/api/favourites/" + "?token=" + userToken + "&city_id=" + TeleFMPreferences.getSelectedCityIndex();
		aq.ajax(url, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                // A null body is the only failure case; any other body, even an empty one, goes to
                // onSuccess as plain text.
                if (json == null && callback != null) {
                    callback.onError(new RequestError(status.getCode(),"bad response"));
                } else  if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
	}

	@Override
	public void addFavorites(String idProgram, final ResponceCallback callback) throws NotLoggedException {
		if (userToken == null){
			throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");
		}

		// The token goes in the query string, while the program id is sent as the ppid parameter
		// of the request.
		String url = "https://creator.favorites-service.example/auth/api/favourites/" + "?token=" + userToken ;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ppid", idProgram);
		aq.ajax(url, params,  String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(new RequestError(status.getCode(),"bad response"));
                } else  if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
	}

	@Override
	public void deleteFavorites(int idProgram, final ResponceCallback callback) throws NotLoggedException {
		if (userToken == null){
			throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");
		}
		// Here the program id is part of the path, and the token moves from the query string into
		// the request parameters.
		String url = "https://creator.favorites-service.example/auth/api/favourites/" + idProgram + "/delete" ;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", userToken);
		aq.ajax(url, params, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(new RequestError(status.getCode(),"bad response"));
                } else  if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
	}
	@Override
	public void getPpidsFromIds (String idsProgram, final ResponceCallback callback){
	    	// No token is needed, so this works while signed out; idsProgram is put into the query
	    	// exactly as given, so the caller must format it.
	    	String url = "http://content.favorites-service.example/client/getppid/?" + "pid=" + idsProgram ;
	    	aq.ajax(url, String.class, new AjaxCallback<String>(){
	            @Override
	            public void callback(String url, String json, AjaxStatus status) {
	                if (json == null && callback != null) {
	                    callback.onError(new RequestError(status.getCode(), "bad response"));
	                } else  if (callback != null) {
	                    callback.onSuccess(json);
	                }
	            }
	        });
		}
}
