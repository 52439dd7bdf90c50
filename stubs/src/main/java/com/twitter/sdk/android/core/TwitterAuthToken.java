// Stands in for com.twitter.sdk.android.core.TwitterAuthToken (Twitter Kit 1.x, served by no registry): a
// session's OAuth token and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
