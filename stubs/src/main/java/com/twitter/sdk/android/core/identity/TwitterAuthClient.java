// Stands in for com.twitter.sdk.android.core.identity.TwitterAuthClient (Twitter Kit 1.x, served by no registry):
// there is no Twitter login here, so authorizing fails, on the main thread, as cancelled by the user.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        handler.post(() -> callback.failure(new TwitterException("Authorization failed, request was canceled.")));
    }

    /** Takes the results meant for Twitter's login screen; the stand-in starts none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
