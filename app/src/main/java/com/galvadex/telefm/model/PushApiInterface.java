/*
 * Retrofit endpoint that registers a push token with the advertising id and device details as
 * query parameters; the Callback makes the call asynchronous and delivers the raw Response.
 */
package com.galvadex.telefm.model;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface PushApiInterface {
    @GET("/tviz4/reg")
    void registerPush(
        @Query("gaid") String gaid,
        @Query("device") String device,
        @Query("device_os") String deviceOs,
        @Query("device_type") String deviceType,
        @Query("push_token") String pushToken,
        @Query("app_version") String appVersion,
        Callback<Response> responseCallback
    );
}
