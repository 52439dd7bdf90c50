// Stands in for com.twitter.sdk.android.core.Callback (Twitter Kit 1.x, served by no registry): told how a
// Twitter call ended.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
