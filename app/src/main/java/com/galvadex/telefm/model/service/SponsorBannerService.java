/*
 * Runs a RoboSpice Retrofit service for the sponsor API, whose base URL comes from a private
 * preferences file, with a default used when none is stored. setEndPoint writes that URL, and
 * getServerUrl reads it through getEndPoint, which keeps it in a field.
 */
package com.galvadex.telefm.model.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.model.SponsorApiInterface;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

import timber.log.Timber;

public class SponsorBannerService extends RetrofitGsonSpiceService {
    private static final String SPONSOR_ENDPOINT_KEY = "sponsor_endpoint_key";

    private String endPoint;

    /**
     * Reads the preference only while endPoint is null, so a service instance that has already
     * resolved its URL ignores later setEndPoint calls.
     */
    private String getEndPoint(){
        Timber.d("DBGBNRR SponsorBannerService getEndPoint()");
        if(endPoint == null) {
            Timber.d("DBGBNRR SponsorBannerService getEndPoint() originally endPoint == null");
            endPoint = getSharedPreferences("tviz_sponsor_storage", 0).getString(
                    SPONSOR_ENDPOINT_KEY, "https://content.backend.example");
        }
        else {
            Timber.d("DBGBNRR SponsorBannerService getEndPoint() endPoint != null");
        }
        Timber.d("DBGBNRR SponsorBannerService getEndPoint() endPoint = "+ endPoint);
        return endPoint;
    }


    @Override
    protected String getServerUrl() {
        return getEndPoint();
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        return super.createRestAdapterBuilder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requests built on SponsorApiInterface can run through this service only after the
        // interface is registered here.
        addRetrofitInterface(SponsorApiInterface.class);
    }

    public static void setEndPoint(Context context, String endPointStr) {
        Timber.d("DBGBNRR SponsorBannerService setEndPoint() " + endPointStr);
        // The file name and key must match those in getEndPoint. Mode 0 is Context.MODE_PRIVATE,
        // and commit writes synchronously before it returns.
        SharedPreferences prefs = context.getSharedPreferences("tviz_sponsor_storage", 0);
        prefs.edit().putString(SPONSOR_ENDPOINT_KEY, endPointStr).commit();

    }
}
