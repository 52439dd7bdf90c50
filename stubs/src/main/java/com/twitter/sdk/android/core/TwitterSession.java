// Stands in for com.twitter.sdk.android.core.TwitterSession (Twitter Kit 1.x, served by no registry): a logged-in
// user's session (the stand-in login never makes one).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
