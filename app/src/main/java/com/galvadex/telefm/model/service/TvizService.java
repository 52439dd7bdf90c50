/*
 * Sets up the RoboSpice Retrofit service for the main backend API. It uses a fixed server URL,
 * registers BackendApiInterface on creation, parses with a Gson converter that has one custom type
 * adapter, and supplies a network checker that never holds requests back. The cache manager and
 * the adapter builder are left as the superclass makes them.
 */
package com.galvadex.telefm.model.service;

import android.app.Application;
import android.content.Context;

import com.galvadex.telefm.model.BackendApiInterface;
import com.galvadex.telefm.model.ProvidersContainerTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class TvizService extends RetrofitGsonSpiceService {

    @Override
    protected String getServerUrl() {
        return "https://content.backend.example";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requests typed against BackendApiInterface can run only once the interface is registered
        // here, after super.onCreate has set up the service.
        addRetrofitInterface(BackendApiInterface.class);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        return super.createRestAdapterBuilder();
    }

    @Override
    protected Converter createConverter() {
        // Only RawProvidersContainer is parsed by ProvidersContainerTypeAdapter; every other type
        // keeps Gson's default reflective mapping.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(BackendApiInterface.RawProvidersContainer.class,
                new ProvidersContainerTypeAdapter());
        Gson gson = gsonBuilder.create();

        return new GsonConverter(gson);
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return super.createCacheManager(application);
    }

    // Network is always reported as available; no permission check is done
    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new NetworkStateChecker() {
            @Override
            public boolean isNetworkAvailable(Context context) {
                return true;
            }

            @Override
            public void checkPermissions(Context context) {
            }
        };
    }
}
