// Stands in for com.twitter.sdk.android.core.TwitterApiClient (Twitter Kit 1.x, served by no registry): the REST
// services for a session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService();
    }
}
