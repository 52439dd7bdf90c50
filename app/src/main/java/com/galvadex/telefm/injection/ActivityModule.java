/*
 * Builds the objects tied to one activity for ActivityComponent and pulls in ModelModule and
 * UiModule. The AppCompatActivity given to the constructor backs the providers here. Most return a
 * new object per request, LayoutInflater is held once per @PerActivity component, and
 * ExceptionManager is cached in a field. One module instance therefore serves one activity.
 */
package com.galvadex.telefm.injection;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.dialog.purchaseinfo.PurchaseInfoHelper;
import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppHelper;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import rx.Observable;

import timber.log.Timber;

@Module(
        includes = {
                ModelModule.class,
                UiModule.class
        }
)
public class ActivityModule {

    // Stays null until the first exception manager request, then is reused for the module's
    // lifetime.
    private ExceptionManager exceptionManager; // singleton per module instance

    private AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
        // The identity hash lets the log show whether each activity instance gets exactly one
        // module.
        Timber.d("new ActivityModule for " + activity.getClass().getSimpleName() + " with id: "
                + System.identityHashCode(activity) + " (should be 1 per activity instance)");
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }

    // Unscoped, so every injection point gets its own controller built over the same activity and
    // ad preferences.
    @Provides
    NavigationController provideNavigationController(
            @Named("ad_settings") AdSettingsPreference adSettingsPreference,
            @Named("session_counter_for_ad") IntPreference sessionCounter,
            @Named("need_to_show_ad") BooleanPreference needToShowAdGlagPreference
            ) {
        return new NavigationController(activity, adSettingsPreference, sessionCounter, needToShowAdGlagPreference);
    }

    @Provides
    ChromeCustomTab provideChromeTabsHelper() {
        return new ChromeCustomTab(activity);
    }

    // Scoped, so a component hands out one inflater. It reads the Activity binding, which returns
    // the same activity field.
    @PerActivity
    @Provides
    LayoutInflater provideLayoutInflater(Activity activity) {
        return LayoutInflater.from(activity);
    }


    // Exception handling manager based on the network state stream, created once
    @Provides
    ExceptionManager provideExceptionHandler(@Named("network_state") Observable<Boolean> networkState) {
        // The first call fixes the stream. Later calls ignore their argument and return the cached
        // manager, even when a different stream is passed.
        if (exceptionManager == null) {
            exceptionManager = new ExceptionManager(networkState.asObservable());
        }
        return exceptionManager;
    }

    @Provides
    TutorialManager provideTutorialManager() {
        return new TutorialManager(activity);
    }

    // Dialog for "Rate the app"
    @Provides
    RateTheAppHelper provideRateTheAppHelper() {
        return new RateTheAppHelper();
    }

    // Purchase info dialog helper
    @Provides
    PurchaseInfoHelper providePurchaseInfoHelperHelper() {
        return new PurchaseInfoHelper();
    }
}
