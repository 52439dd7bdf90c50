/*
 * Supplies app-wide singletons that parts of the app use to signal each other: mostly RxJava
 * BehaviorSubjects, plus two preference objects backed by SharedPreferences. Each provider is
 * @Singleton, so every injection point in one component gets the same subject. A value pushed by
 * one consumer is therefore replayed to anyone who subscribes later. Subjects created with a seed
 * emit it at once on subscription; those created with no argument emit nothing until the first
 * onNext. The user-channel-hash subject is also published read-only as an Observable under the
 * same name, told apart from the subject by its type.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.util.prefs.ChannelsStatisticsPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Модуль со внедрениями для хранилища данных
 */
@dagger.Module(
        includes = {
                CacheModule.class,
        }
)
public class DataModule {

    public static final long INVALID_HASH = -100;
    public static final long HASH_EMPTY_CHANNELS = 1219966178L;

    @Provides @Named("user_channel_update") @Singleton
    BehaviorSubject<Long> provideUserChannelHashSubject() {
        return BehaviorSubject.create();
    }

    @Provides @Named("user_channel_update") @Singleton
    Observable<Long> provideUserChannelHashObservable(@Named("user_channel_update") BehaviorSubject<Long> subject) {
        return subject.asObservable();
    }

    @Provides @Named("updated_schedule_for_date") @Singleton
    BehaviorSubject<Long> provideUpdatedScheduleForDateObservable() {
        return BehaviorSubject.create();
    }

    @Provides @Named("screen_banner_history") @Singleton
    public ScreenBannerHistoryPreference provideScreenBannerHistory(@Named("application") Context context) {
        // Opens the SharedPreferences file "tviz_banner_history" in private mode and stores under
        // the key "screen_banner_history".
        ScreenBannerHistoryPreference preference = new ScreenBannerHistoryPreference(context.getSharedPreferences("tviz_banner_history", Context.MODE_PRIVATE),
                "screen_banner_history");
        // load() runs before the object is handed out, so the first consumer already sees the
        // stored state.
        preference.load();
        return preference;
    }

    @Provides @Named("update_schedule_ui") @Singleton
    BehaviorSubject<Boolean> provideUpdateScheduleUIObservable() {
        // Seeded with false, so a new subscriber gets false immediately rather than waiting.
        return BehaviorSubject.create(false);
    }

    @Provides @Named("update_recommendation_flag") @Singleton
    BehaviorSubject<Boolean> provideUpdateRecommendationFlagSubject() {
        return BehaviorSubject.create();
    }

    @Provides @Named("update_shifttime_flag") @Singleton
    BehaviorSubject<Boolean> provideUpdateShiftTimeFlagSubject() {
        return BehaviorSubject.create();
    }

    @Provides @Named("channels_statistics") @Singleton
    public ChannelsStatisticsPreference provideChannelsStatisticsPreference(@Named("application") Context context) {
        // Reuses the same SharedPreferences file as the banner history but a different key, so
        // both preferences live side by side in one file.
        ChannelsStatisticsPreference preference = new ChannelsStatisticsPreference(context.getSharedPreferences("tviz_banner_history", Context.MODE_PRIVATE),
                "channels_statistics");
        preference.load();
        return preference;
    }

    @Provides @Named("recommendation_analytic_helper") @Singleton
    public RecommendationAnalyticHelper provideRecommendationAnalyticHelper() {
        return new RecommendationAnalyticHelper();
    }

    @Provides @Named("signal_to_reload_schedule") @Singleton
    BehaviorSubject<Boolean> provideSignalToReloadSchedule(){
        return BehaviorSubject.create();
    }

    @Provides @Named("signal_to_reload_alarms") @Singleton
    BehaviorSubject<Boolean> provideSignalToReloadAlarms(){
        // Seeded with true: the first subscriber receives true right away, before anyone sends a
        // signal.
        return BehaviorSubject.create(true);
    }

    @Provides @Named("signal_to_reload_likes") @Singleton
    BehaviorSubject<Boolean> provideSignalToReloadLikes(){
        return BehaviorSubject.create(true);
    }

    @Provides @Named("signal_to_reload_premieres_subs") @Singleton
    BehaviorSubject<Boolean> provideSignalToReloadPremiereSubs(){
        // Seeded with false, unlike the alarms and likes signals, which start at true.
        return BehaviorSubject.create(false);
    }


    @Provides @Named("badge_count_stream") @Singleton
    BehaviorSubject<Integer> provideBadgeCountStream(){
        // The badge count starts at 0 until a new count is pushed.
        return BehaviorSubject.create(0);
    }

    @Provides
    @Named("update_ad_purchase")
    @Singleton
    BehaviorSubject<AdPurchaseStatus> provideUpdateAdPurchase() {
        // Seeded with a freshly constructed AdPurchaseStatus, so subscribers always get a non-null
        // status on subscription.
        return BehaviorSubject.create(new AdPurchaseStatus());
    }

    @Provides @Named("calendar_force_open_favorites") @Singleton
    BehaviorSubject<Boolean> provideCalendarForceOpenFavorites(){ return BehaviorSubject.create(false); }

    //signal stream for reloading partners data
    @Provides
    @Named("signal_to_reload_partners")
    @Singleton
    BehaviorSubject<Boolean> provideSignalToReloadPartners(){
        // No seed: subscribers see nothing until the first reload signal is sent.
        return BehaviorSubject.create();
    }
}
