// Stands in for com.twitter.sdk.android.core.Result (Twitter Kit 1.x, served by no registry): a call's data.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
