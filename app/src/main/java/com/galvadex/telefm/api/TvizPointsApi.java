/*
 * Requests point groups for a given user ID on behalf of the signed-in user through AQuery. It
 * passes the raw reply, or a RequestError built from the status, to the callback.
 */
package com.galvadex.telefm.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMApplication;

public class TvizPointsApi implements PointsApi {

	AQuery aq;
	Context context;

	public TvizPointsApi(Context context) {
		this.context = context;
		this.aq = new AQuery(context);

	}

	@Override
	public void getGroupsPoints(int id_user, final ResponceCallback callback) {
		// Without a signed-in user no request is made and the callback is never called.
		if (TeleFMApplication.socialController.getSignedUser() != null) {
			String requestToken = "https://api.teleguide.example/auth/api/events/points/+" + id_user + "?token="
					+ TeleFMApplication.socialController.getSignedUser().getToken();

			aq.ajax(requestToken, String.class, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					// A null body means the request failed. A null callback silently drops the
					// result.
					if (json == null && callback != null) {
						callback.onError(RequestError.build(status));
					} else if (callback != null) {
						callback.onSuccess(json);
					}
				}
			});
		}
	}

}
