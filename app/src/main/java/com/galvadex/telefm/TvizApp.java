/*
 * Sets up process-wide state once per process start, in a fixed order inside onCreate. It stores
 * the instance and a fresh session id first, then registers the connectivity receiver before the
 * Dagger component is built from it, then starts analytics and the VK helper, then creates the
 * static helpers. A lifecycle callback counts started activities so isAppVisible can answer
 * without asking any activity. getTracker lazily creates and caches one analytics Tracker per
 * TrackerName. The two factory builders give ExoPlayer a data source whose HTTP traffic carries a
 * user agent built from the app name.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.galvadex.SoundLib;
import com.galvadex.telefm.database.download.DownloadServiceValidator;
import com.galvadex.telefm.injection.ApplicationComponent;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.TrackerName;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheHelper;
import com.galvadex.telefm.model.request.partners.PartnersCacheHelper;
import com.galvadex.telefm.model.request.recommendation.RecommendationCacheHelper;
import com.galvadex.telefm.model.service.NetworkStateReceiver;
import com.galvadex.telefm.socialnetworks.VKShareHelper;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.ui.premiere.PremiereCacheHelper;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.UUID;

/**
 * The application of the main generation: builds the Dagger application component, holds the
 * app-wide helpers and caches, sets up SoundLib, analytics and the SDKs at start, and knows
 * whether one of its activities is on screen.
 */
public class TvizApp extends Application {

    /**
     * Null until onCreate runs; after that it points at the single Application object of the
     * process.
     */
    private static TvizApp app;

    /**
     * These helpers are static and stay null until onCreate creates them, so reading one earlier
     * yields null.
     */
    public static AudioSyncHelper audioSyncHelper;
    public static DownloadServiceValidator downloadServiceValidator;
    public static DictionaryCacheHelper cacheHelper;
    public static PartnersCacheHelper partnersCacheHelper;
    public static RecommendationCacheHelper recommendationCacheHelper;
    public static PremiereCacheHelper premiereCacheHelper;

    /**
     * A new value for every start of the process; the session counters compare it with the one
     * they stored.
     */
    public static String appSession;

    /**
     * Set by the main screen from its creation to its destruction; the LAN web server job keeps
     * rescheduling itself while it is set.
     */
    public boolean isActiveForWebServer = false;

    /**
     * Built in onCreate from this instance and the registered network receiver; null before that.
     */
    private ApplicationComponent component;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Read and written only inside the synchronized getTracker, which keeps the lookup and insert
     * together.
     */
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();
    /**
     * Raised on each activity start and lowered on each stop; isAppVisible reads it.
     */
    private int startedActivities = 0;

    public static TvizApp getApp() {
        return app;
    }

    public ApplicationComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup step, so getApp already returns this instance while the
        // calls below run.
        app = this;
        // A random UUID per process start; it is static and never reset, so it changes only when
        // the process is recreated.
        appSession = UUID.randomUUID().toString();
        EnvUtils.init(this);

        SoundLib.getInstance().init(this);

        networkStateReceiver = new NetworkStateReceiver();
        // The receiver is registered here and the same instance is handed to the component on the
        // next line, so the component is built around a receiver that already gets connectivity
        // broadcasts.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        component = ApplicationComponent.Initializer.init(this, networkStateReceiver);

        GA.initTracker(this);
        VKShareHelper.init(this);

        downloadServiceValidator = new DownloadServiceValidator(this);
        cacheHelper = new DictionaryCacheHelper();
        partnersCacheHelper = new PartnersCacheHelper();
        recommendationCacheHelper = new RecommendationCacheHelper();
        premiereCacheHelper = new PremiereCacheHelper();
        audioSyncHelper = new AudioSyncHelper(this);

        // The counter survives moves between this app's screens: going from screen A to B, B
        // starts (count 2) before A stops (count 1), so it stays above zero until the last started
        // activity stops.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True while at least one activity of the app is started (on screen).
     */
    public boolean isAppVisible() {
        return startedActivities > 0;
    }

    /**
     * The first call for a name creates a Tracker with the tracking id from resources and caches
     * it. Later calls for that name return the same object. Each name gets its own Tracker, but
     * every one of them uses that same id.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        Tracker tracker = trackers.get(trackerName);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
            trackers.put(trackerName, tracker);
        }
        return tracker;
    }

    /**
     * DefaultDataSourceFactory serves local URIs itself and passes http(s) URIs to the factory
     * built below. The same bandwidth meter is given to both, so transfer measurements cover
     * either kind.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The user agent comes from ExoPlayer's Util.getUserAgent with the app name as the
        // application part.
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
    }
}
