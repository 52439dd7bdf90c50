/*
 * Holds one app-wide RoboSpice SpiceManager, bound to SponsorBannerService, for sponsor requests.
 * getInstance creates it lazily using double-checked locking on a volatile field. The constructor
 * starts the manager with the application context, so the first getInstance call starts it.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.model.service.SponsorBannerService;
import com.octo.android.robospice.SpiceManager;

public class SponsorSpiceManagerProvider {
    private static volatile SponsorSpiceManagerProvider instance;
    private SpiceManager sponsorSpiceManager;

    public static SponsorSpiceManagerProvider getInstance() {
        // Reading the volatile field once into a local avoids a second volatile read when the
        // instance already exists.
        SponsorSpiceManagerProvider localInstance = instance;
        if (localInstance == null) {
            synchronized (SponsorSpiceManagerProvider.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SponsorSpiceManagerProvider();
                }
            }
        }
        return localInstance;
    }

    public SponsorSpiceManagerProvider() {
        sponsorSpiceManager = new SpiceManager(SponsorBannerService.class);
        sponsorSpiceManager.start(TvizApp.getApp().getApplicationContext());
    }

    public SpiceManager getSpiceManager() {
        return sponsorSpiceManager;
    }
}
