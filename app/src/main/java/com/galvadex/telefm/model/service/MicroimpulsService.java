/*
 * Configures a RoboSpice Retrofit service that talks to one fixed HTTPS server and uses longer
 * HTTP timeouts.
 */
package com.galvadex.telefm.model.service;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class MicroimpulsService extends RetrofitGsonSpiceService {

    @Override
    protected String getServerUrl() {
        String serverUrl = "https://smarty.microimpuls.com";
        return serverUrl;
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        // A new OkHttp client replaces the one the default builder would supply, so any other
        // client setting must also be made here; both timeouts are 60 seconds.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        builder.setClient(new OkClient(client));
        return builder;
    }

}
