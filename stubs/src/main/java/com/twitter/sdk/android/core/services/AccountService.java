// Stands in for com.twitter.sdk.android.core.services.AccountService (Twitter Kit 1.x, served by no registry): the
// Twitter API cannot be reached and no one is logged in, so the call fails on the main thread.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.failure(new TwitterException("not logged in to Twitter")));
    }
}
