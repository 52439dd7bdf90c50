/*
 * Client for three profile endpoints of the remote service, each built on one AQuery instance
 * created from the given context. Each method sends a request only when a signed-in user exists
 * and passes that user's token. With no such user it returns without calling the callback.
 * Responses come back as raw strings. A null body becomes onError with a RequestError built from
 * the AQuery status; anything else goes to onSuccess unparsed. A null callback is allowed, and the
 * result is then dropped.
 */
package com.galvadex.telefm.profile;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TvizProfileApi implements ProfileApi{
	Context context;
	
	public TvizProfileApi(Context context) {
		this.context = context;
		aq = new AQuery(context);
	}
	
	AQuery aq;

	@Override
	public void addEventToHistory(int idAction, int idOtherUser, int idProgram, String idTviz, String idPlaylist, File momentShot, final ResponceCallback callback) {
		if (TeleFMApplication.socialController.getSignedUser() != null) {
			String url =  "https://api.service.example/auth/api/add_to_history/";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", TeleFMApplication.socialController.getSignedUser().getToken());
			params.put("action_id", idAction);
			params.put("user_other_id", idOtherUser);
			params.put("pid", idProgram);
			params.put("rio_id", idTviz);
			params.put("pl_id", idPlaylist);
			params.put("device_id", SoundLib.getInstance().getDeviceId());
			params.put("file", momentShot);
			
			
			aq.ajax(url, params, String.class, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					// A null body means the request failed or returned nothing, so the error is
					// reported and the return skips onSuccess.
					if (json == null && callback != null) {
						RequestError error = RequestError.build(status);
						callback.onError(error);
						return;
					}
					if (callback != null) {
						callback.onSuccess(json);
					}
				}

			});
		}
	}
	
	
	@Override
	public void getUserHistory(int page, int idUser, final ResponceCallback callback) {
		
		if (TeleFMApplication.socialController.getSignedUser() != null) {
			// The device id, page and token all go in the query string, so this is a GET with no
			// body.
			String url =  "https://api.service.example/auth/api/get_history/?device_id="
					+ SoundLib.getInstance().getDeviceId() 
					+ "&page=" + page + "&token="
					+ TeleFMApplication.socialController.getSignedUser().getToken();

		
			aq.ajax(url, String.class, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					if (json == null && callback != null) {
						RequestError error = RequestError.build(status);
						callback.onError(error);
						return;
					}
					if (callback != null) {
						callback.onSuccess(json);
					}
				}

			});
		}
		
	}

	@Override
	public void getForeignProfile(int idForeignUser, final ResponceCallback callback) {
		if (TeleFMApplication.socialController.getSignedUser() != null) {
			// The foreign user's id is appended to the path, and the token is sent as a POST
			// field.
			String url =  "https://api.service.example/auth/api/api_user_info/" + idForeignUser;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", TeleFMApplication.socialController.getSignedUser().getToken());
			
			
			aq.ajax(url, params, String.class, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					if (json == null && callback != null) {
						RequestError error = RequestError.build(status);
						callback.onError(error);
						return;
					}
					if (callback != null) {
						callback.onSuccess(json);
					}
				}

			});
		}	
	}

}
