package com.galvadex.telefm.second_screen.twitter;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.second_screen.SecondScreenCallback;

/**
 * Utility class for requesting tweets through the content server, which answers with Twitter's own
 * answer under "content": the search's (read as TwitterItems) or a user's timeline (read as
 * TwitterItemsUser).
 */
public class TwitterSearch {

    /**
     * Tweets matching the query ("word1 OR word2").
     * {@link com.galvadex.telefm.api.RequestError}'s error code is AjaxStatus's code!
     */
    public static void searchUsingTwitterByKeywords(Context context, String query, SecondScreenCallback callback) {
        search(context, "http://content.service.example/client/twitter/search?q=" + Uri.encode(query), callback);
    }

    /**
     * The latest tweets of the user with the given screen name.
     */
    public static void searchUsingTwitterByUser(Context context, String screenName, SecondScreenCallback callback) {
        search(context, "http://content.service.example/client/twitter/user?screen_name=" + Uri.encode(screenName.trim()), callback);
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
