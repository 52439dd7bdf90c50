package com.galvadex.telefm.second_screen.fedor;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.second_screen.SecondScreenCallback;

/**
 * Utility class for requesting information from fedor search
 */
public class FedorSearch {

    /**
     * Search news for specified program
     * {@link com.galvadex.telefm.api.RequestError}'s error code is AjaxStatus's code!
     * @param context - context
     * @param idProgram - id of program
     * @param callback - callback which called with result of request
     */
    public static void searchUsingRobot(final Context context, final int idProgram, final SecondScreenCallback callback) {
        AQuery aq = new AQuery(context);
        String url = "http://content.service.example/client/news?pid=" + idProgram;
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                // A null body counts as failure and passes the AjaxStatus code on as the error
                // code. Any non-null body, even an empty one, goes to onSuccess. With a null
                // callback the result is dropped.
                if (json == null && callback != null) {
                    callback.onError(new RequestError(status.getCode(), "bad response"));
                } else if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
    }
}
