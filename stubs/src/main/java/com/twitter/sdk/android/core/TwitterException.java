// Stands in for com.twitter.sdk.android.core.TwitterException (Twitter Kit 1.x, served by no registry).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
