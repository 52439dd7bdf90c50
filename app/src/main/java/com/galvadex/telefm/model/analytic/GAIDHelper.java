/*
 * Keeps the Google advertising ID in a cached string preference and hands a stored ID to SoundLib.
 * onCreate must be called before checkGAID to supply the activity and the preference. When nothing
 * is stored, checkGAID looks up the ID in the background and saves it.
 * SoundLib.setDefaultParamGAID is called only on a later checkGAID call that finds the preference
 * already set.
 */
package com.galvadex.telefm.model.analytic;

import android.app.Activity;

import com.galvadex.SoundLib;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class GAIDHelper {

    private Activity activity;
    private CacheStringPreference gaidPreference;

    public void onCreate(Activity activity, CacheStringPreference gaidPreference) {
        this.activity = activity;
        this.gaidPreference = gaidPreference;
    }

    public void checkGAID() {
        if (!gaidPreference.isSet()) {
            // getAdvertisingIdInfo blocks, so the lookup is moved onto the io scheduler and
            // checkGAID returns before the ID is known.
            Observable.just(true).observeOn(Schedulers.io()).subscribe(ping -> {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                } catch (IOException e) {
                    Timber.d("getAdvertisingIdInfo IOException: " + e.toString());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Timber.d("getAdvertisingIdInfo GooglePlayServicesNotAvailableException: " + e.toString());
                } catch (GooglePlayServicesRepairableException e) {
                    Timber.d("getAdvertisingIdInfo GooglePlayServicesRepairableException: " + e.toString());
                }
                // If any of the three caught failures happens, adInfo stays null and nothing is
                // stored, so the next checkGAID call tries the lookup again.
                String id = adInfo != null ? adInfo.getId() : null;
                if (id != null) {
                    gaidPreference.set(id);
                }
            });
        } else {
            SoundLib.getInstance().setDefaultParamGAID(gaidPreference.get());
        }
    }
}
