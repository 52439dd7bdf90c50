/*
 * Reads and saves a city's program settings for the signed-in user over HTTP with AQuery, and
 * looks up channels by a list of ids. Each settings request rebuilds the user token from the
 * application's social controller, so a sign-in or sign-out after construction is picked up on the
 * next call. Results arrive asynchronously. A null body goes to the callback's onError with a
 * RequestError built from the AQuery status, and anything else goes to onSuccess as raw JSON text.
 */
package com.galvadex.telefm.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.TeleFMApplication;

import java.util.HashMap;

public class TvizTeleProgramSettingsApi implements TeleProgramSettingsApi {

    /**
     * Empty string when no user is signed in. It is overwritten before every settings request.
     */
    private String userToken = "";

    private AQuery aq;

    public TvizTeleProgramSettingsApi(Context context) {
        aq = new AQuery(context);
        userToken = TeleFMApplication.socialController.getSignedUser() == null
                ? ""
                : TeleFMApplication.socialController.getSignedUser().getToken();
    }

    @Override
    public void getProgramSettings(int idCity, final TeleProgramSettingsCallback callback) throws NotLoggedException {

        // The token is read again here rather than reusing the constructor value, because the
        // signed user can change while this object lives.
        userToken = TeleFMApplication.socialController.getSignedUser() == null
                ? ""
                : TeleFMApplication.socialController.getSignedUser().getToken();

        String url = "https://creator.tvguide-service.example/auth/api/prgsettings/" + idCity + "?token=" + userToken + "&v=1&device_id=" + SoundLib.getInstance().getDeviceId();
        aq.ajax(url, String.class, new AjaxCallback<String>() {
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
    public void saveProgramSettings(String chanalIds, long hash, boolean force, int idCity, final TeleProgramSettingsCallback callback) throws NotLoggedException {

        userToken = TeleFMApplication.socialController.getSignedUser() == null
                ? ""
                : TeleFMApplication.socialController.getSignedUser().getToken();

        // Unlike the GET, this request sends the device id in the POST body below rather than in
        // the query string.
        String url = "https://creator.tvguide-service.example/auth/api/prgsettings/" + idCity + "?token=" + userToken + "&v=1";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("data", chanalIds);
        params.put("hash", hash);
        params.put("device_id", SoundLib.getInstance().getDeviceId());
        // The force key is sent only when the flag is true. A false flag leaves the key out
        // entirely rather than sending 0.
        if (force) {
            params.put("force", 1);
        }
        aq.ajax(url, params, String.class, new AjaxCallback<String>() {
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
    public void getChanalsFromID(String ids, final TeleProgramSettingsCallback callback) {
        // An empty id list returns at once: onSuccess gets an empty JSON array synchronously and
        // no request is made.
        if (ids.equals("")) {
            callback.onSuccess("[]");
        } else {
            String url = "http://content.tvguide-service.example/client/channels?channels=" + ids;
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
}
