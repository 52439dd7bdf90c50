/*
 * Implements the server API with AQuery requests. checkTeleFMServer fetches a status JSON that
 * GsonTransformer parses into TeleFMAnswer. sendFeedback sends a map of form parameters and treats
 * any non-null reply as success. Both handlers skip the callback when it is null.
 */
package com.galvadex.telefm.api.telefm_server;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.telefm_server.TeleFMAnswer;

import java.util.HashMap;
import java.util.Map;

public class TvizTeleFMServerApi implements TeleFMServerApi {
    AQuery aq;
    Context context;

    public TvizTeleFMServerApi(Context context) {
        this.context = context;
        this.aq = new AQuery(context);
    }

    @Override
    public void checkTeleFMServer(final EmptyCallback callback) {
        String url = "http://status.example/searchcontent/get_service_status.php";
        GsonTransformer tr = new GsonTransformer();
        aq.transformer(tr).ajax(url, TeleFMAnswer.class, new AjaxCallback<TeleFMAnswer>() {
            @Override
            public void callback(String url, TeleFMAnswer object, AjaxStatus status) {
                // A null object means the request or the parsing failed, and the error carries the
                // AjaxStatus code and message.
                if (object == null) {
                    if (callback != null)
                        callback.onError(new RequestError(status.getCode(), status.getMessage()));
                } else {
                    // A reply that parses but reports the server unavailable also goes to onError,
                    // using the same status fields even though the HTTP request itself succeeded.
                    if (!object.isServerAvailable()) {
                        if (callback != null)
                            callback.onError(new RequestError(status.getCode(), status.getMessage()));
                    } else {
                        if (callback != null)
                            callback.onSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void sendFeedback(final int typeId,
                             int osNameId,
                             String osVersion,
                             String appVersion,
                             String message,
                             String city,
                             String deviceId,
                             String model,
                             String timeStr,
                             final EmptyCallback callback) {
        String url = "https://api.example/auth/api/feedback";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type_id", typeId);
        // The token is added only while a user is signed in; otherwise the feedback is sent
        // anonymously without that key.
        if (TeleFMApplication.socialController.getSignedUser() != null)
            params.put("token", TeleFMApplication.socialController.getSignedUser().getToken());
        params.put("os_name_id", osNameId);
        params.put("os_version", osVersion);
        params.put("app_version", appVersion);
        params.put("message", message);
        params.put("city", city);
        params.put("model", model);
        params.put("device_id", deviceId);
        params.put("dt_create", timeStr);

        // Passing the params map makes AQuery send these values as the request body, and the reply
        // is read as a plain String.
        aq.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                // The reply content is never inspected, so any non-null body counts as success; a
                // null body becomes a RequestError built from the status.
                if (json == null && callback != null) {
                    callback.onError(RequestError.build(status));
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
