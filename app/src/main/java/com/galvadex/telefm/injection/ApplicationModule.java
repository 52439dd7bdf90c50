/*
 * Supplies the app-level bindings that need the Application or the network receiver: the
 * application Context and its Resources, three cache validators built on shared preferences, and
 * three started request managers, each bound to a different service class. It also provides the
 * network-state stream, a session flag and a shared TvizPeakSdkListener. The includes list pulls
 * the preference, environment, data and boot modules into any component that installs this one,
 * and that is how the preference bindings the validators take become available. Both constructor
 * arguments are kept for the module's lifetime.
 */
package com.galvadex.telefm.injection;

import android.content.Context;
import android.content.res.Resources;

import com.galvadex.telefm.ad.peak.TvizPeakSdkListener;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.model.service.MicroimpulsService;
import com.galvadex.telefm.model.service.NetworkStateReceiver;
import com.galvadex.telefm.model.service.TvizService;
import com.galvadex.telefm.offline.UpdateTvizService;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.octo.android.robospice.SpiceManager;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;

@dagger.Module(includes = {
        PreferencesModule.class,
        EnvironmentModule.class,
        DataModule.class,
        BootModule.class
})
public class ApplicationModule {

    // Initializer passes the Application here; provideContext and provideResources read it on
    // every call.
    private Context context;
    private NetworkStateReceiver networkStateReceiver;

    public ApplicationModule(Context context, NetworkStateReceiver networkStateReceiver) {
        this.context = context;
        this.networkStateReceiver = networkStateReceiver;
    }

    // Not scoped, but each call returns the same stored field.
    @Provides
    @Named("application")
    public Context provideContext() {
        return this.context;
    }

    @Provides
    Resources provideResources() {
        return this.context.getResources();
    }

    @Provides
    @Singleton
    DictionaryCacheValidator provideDictionaryCacheValidator(
            @Named("city_id") IntPreference cityPreference,
            @Named("phone_time") StringPreference phoneTimePreference,
            @Named("app_launch") BooleanPreference appLaunchPreference) {
        return new DictionaryCacheValidator(cityPreference);
    }

    @Provides
    @Singleton
    RecommendationValidator provideRecomendationCacheValidator(
            @Named("city_id") IntPreference cityPreference,
            @Named("last_time_recommendation_was_requested") LongPreference lastTimeRecommendationWasRequested) {
        return new RecommendationValidator(cityPreference, lastTimeRecommendationWasRequested);
    }

    @Provides
    @Singleton
    UpdatesCacheValidator provideUpdatesCacheValidator(
            @Named("city_id") IntPreference cityPreference,
            @Named("updates_request_last_time") LongPreference lastTimeUpdatesWasRequested) {
        return new UpdatesCacheValidator(cityPreference, lastTimeUpdatesWasRequested);
    }


    // start is called before returning so consumers get a running manager; the @Singleton scope
    // makes this happen once per component, not on every injection.
    @Provides
    @Singleton
    SpiceManager provideSpiceManager(@Named("application") Context context) {
        SpiceManager spiceManager = new SpiceManager(TvizService.class);
        spiceManager.start(context);
        return spiceManager;
    }


    // Same pattern for UpdateTvizService; only the qualifier separates it from the default manager
    // above.
    @Provides
    @Named("update_spice_manager")
    @Singleton
    SpiceManager provideUpdateSpiceManager(@Named("application") Context context) {
        SpiceManager spiceManager = new SpiceManager(UpdateTvizService.class);
        spiceManager.start(context);
        return spiceManager;
    }


    @Provides
    @Named("paid_channels_spice_manager")
    @Singleton
    SpiceManager providePaidChannelsSpiceManager(@Named("application") Context context) {
        SpiceManager spiceManager = new SpiceManager(MicroimpulsService.class);
        spiceManager.start(context);
        return spiceManager;
    }


    // Scoped, so every consumer shares the Observable from the first getState() call.
    @Provides
    @Named("network_state")
    @Singleton
    Observable<Boolean> provideNetworkStateReceiver() {
        return this.networkStateReceiver.getState();
    }


    // set(false) runs only when this singleton is first built, so the flag starts false in each
    // new component.
    @Provides
    @Singleton
    @Named("offline_alert_has_shown")
    public BoolValue provideOfflineAlertHasShown() {
        BoolValue offlineAlertHasShown = new BoolValue("offline_alert_has_shown");
        offlineAlertHasShown.set(false);
        return offlineAlertHasShown;
    }

    // One listener per component, shared by everything that injects it.
    @Provides
    @Singleton
    TvizPeakSdkListener providePeakGlobalListener() {
        return new TvizPeakSdkListener();
    }
}
