/*
 * A RoboSpice request service backed by Retrofit with Gson, pointed at a fixed server URL. It
 * registers BackendApiInterface after the superclass has finished its own setup in onCreate. The
 * overridden adapter-builder and cache-manager methods pass straight through to the superclass
 * unchanged.
 */
package com.galvadex.telefm.offline;

import android.app.Application;

import com.galvadex.telefm.model.BackendApiInterface;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class UpdateTvizService extends RetrofitGsonSpiceService {
    @Override
    protected String getServerUrl() {
        return "https://content.example";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(BackendApiInterface.class);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        return super.createRestAdapterBuilder();
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return super.createCacheManager(application);
    }
}
