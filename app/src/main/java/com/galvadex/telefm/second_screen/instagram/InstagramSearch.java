package com.galvadex.telefm.second_screen.instagram;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.second_screen.SecondScreenCallback;

/**
 * Utility class for requesting Instagram posts through the content server, which answers with
 * Instagram's own answer under "content" (read as InstagramWrapper).
 */
public class InstagramSearch {

    /**
     * Posts tagged with the keyword.
     * {@link com.galvadex.telefm.api.RequestError}'s error code is AjaxStatus's code!
     */
    public static void searchUsingInstagramKeyword(Context context, String keyword, SecondScreenCallback callback) {
        search(context, "http://content.service.example/client/instagram/tag?tag=" + Uri.encode(keyword), callback);
    }

    /**
     * Recent posts of the account with the given id.
     */
    public static void searchUsingInstagramUser(Context context, String accountId, SecondScreenCallback callback) {
        search(context, "http://content.service.example/client/instagram/user?id=" + Uri.encode(accountId.trim()), callback);
    }

    private static void search(Context context, String url, final SecondScreenCallback callback) {
        AQuery aq = new AQuery(context);
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null && callback != null) {
                    callback.onError(new RequestError(status.getCode(), "bad response"));
                } else if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        });
    }
}
