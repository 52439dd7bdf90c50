/*
 * Declares the application-wide Dagger graph. It is built from ApplicationModule, which pulls in
 * the preference, environment, data and boot modules. It offers members-injection for three
 * classes and getters that hand out shared objects: request managers, cache validators, preference
 * wrappers, Rx subjects used as app-wide signals and device flags. Each getter is resolved by its
 * return type plus its @Named string. Build it once through Initializer.init and keep the
 * instance, because @Singleton bindings are cached per component instance and a second build
 * yields separate preferences, subjects and started request managers.
 */
package com.galvadex.telefm.injection;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.model.service.NetworkStateReceiver;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.ui.alarm.AlarmBroadcastReceiver;
import com.galvadex.telefm.ui.alarm.AlarmStorage;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.util.notification.GCMIntentService;
import com.galvadex.telefm.util.prefs.AdPurchaseStatusPreference;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.ChannelsStatisticsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;
import com.galvadex.telefm.util.prefs.TimeFilterPreference;
import com.galvadex.telefm.util.prefs.TimeoutValue;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.bundle.IntValue;
import com.octo.android.robospice.SpiceManager;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.BehaviorSubject;

@Singleton
@Component(modules = {
        ApplicationModule.class
})
public interface ApplicationComponent {

    // Members-injection fills the @Inject fields of an instance created elsewhere, so that
    // instance's fields stay null until this is called with it.
    void inject(AlarmBroadcastReceiver alarmBroadcastReceiver);

    void inject(AudioSyncHelper audioSyncHelper);

    void inject(GCMIntentService gcmIntentService);

    // The unqualified SpiceManager is the default one, bound to TvizService; the other two
    // managers differ only by @Named, so removing a qualifier from their getters would quietly
    // return this one.
    SpiceManager getSpiceManager();

    // Cached for the component's lifetime, so every subscriber shares the one Observable that
    // NetworkStateReceiver.getState() returned.
    @Named("network_state")
    public Observable<Boolean> getNetworkState();

    // All three validators are singletons built on the shared city_id preference; the
    // recommendation and updates ones also take their own last-request timestamp.
    DictionaryCacheValidator getDictionaryCacheValidator();

    RecommendationValidator getRecommendationCacheValidator();

    UpdatesCacheValidator getUpdatesCacheValidator();

    // Unscoped: each call asks the application Context for its Resources again.
    Resources getResources();


    // A qualifier string must match its provider's exactly; a mismatch or a missing binding fails
    // the component build rather than yielding a default.
    @Named("tv_program_created_flag_to_count_banners")
    BooleanPreference getTvProgramCreatedFlagToCountBanners();

    @Named("recommendation_is_on")
    BooleanPreference getRecommendationIsOn();

    @Named("recommendation_analytic_helper")
    RecommendationAnalyticHelper getRecommendationAnalyticHelper();

    @Named("show_images_is_on")
    BooleanPreference getShowImagesIsOn();

    @Named("need_to_show_ad")
    BooleanPreference getNeedToShowAdFlagPreference();

    @Named("session_counter_for_ad")
    IntPreference getSessionForADCounter();

    @Named("font_size_value")
    IntPreference getFontSizePreference();

    @Named("last_time_recommendation_was_requested")
    LongPreference getLastTimeRecommendationWasRequested();

    @Named("updates_request_last_time")
    LongPreference getUpdatesRequestLastTimePreference();

    @Named("first_time_go_into_offline_programm")
    BooleanPreference getFirstGoIntoOfflineProgrammPreference();

    @Named("program_item_animation")
    BooleanPreference getProgramItemAnimation();

    @Named("ever_visit_light_program")
    BooleanPreference getEverVisitLightProgram();

    @Named("ever_visit_settings_page")
    BooleanPreference getEverVisitSettingsPage();

    @Named("ever_visit_channels_page")
    BooleanPreference getEverVisitChannelsPage();

    @Named("first_tap_on_acr_has_been_done")
    BooleanPreference getFirstTapOnAcrHasBeenDone();

    @Named("first_launch")
    BooleanPreference getFirstLaunch();

    // Feeds all three cache validators, so changing how it is bound changes each of them.
    @Named("city_id")
    IntPreference getCityId();

    @Named("first_user")
    BooleanPreference getFirstUser();

    @Named("sync_count")
    IntPreference getSyncCount();

    @Named("auto_determine")
    BooleanPreference getIsAutoDetermine();

    @Named("alarm_tutorial_tablet")
    BooleanPreference getAlarmTutorualTablet();

    // A BehaviorSubject replays its latest value to each new subscriber, so a screen that
    // subscribes after a signal was sent still receives it, and every subscriber of the same
    // instance sees each onNext.
    @Named("update_shifttime_flag")
    BehaviorSubject<Boolean> getUpdateShiftTimeFlagSubject();

    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> getSignalToReloadSchedule();

    @Named("signal_to_reload_alarms")
    BehaviorSubject<Boolean> getSignalToReloadAlarms();

    @Named("signal_to_reload_likes")
    BehaviorSubject<Boolean> getSignalToReloadLikes();

    @Named("signal_to_reload_partners")
    BehaviorSubject<Boolean> getSignalToReloadPartners();

    @Named("signal_to_reload_premieres_subs")
    BehaviorSubject<Boolean> getSignalToReloadPremiereSubs();

    @Named("calendar_force_open_favorites")
    BehaviorSubject<Boolean> getCalendarForceOpenFavorites();

    @Named("recognition_permission_state")
    PermissionStatePreference getRecognitionPermissionState();

    @Named("calendar_permission_state")
    PermissionStatePreference getCalendarPermissionState();

    @Named("future_card_was_visited")
    BooleanPreference getFutureCardWasVisited();

    @Named("need_show_purchase_after_first_start")
    BooleanPreference getNeedShowPurchaseAfterFirstStartPreference();

    @Named("ad_info_dialog_never_show")
    BooleanPreference getAdInfoDialogNeverShowPreference();

    @Named("ad_info_dialog_for_video_counter")
    IntPreference getAdInfoDialogVideoCounter();

    @Named("ad_purchase_status")
    AdPurchaseStatusPreference getAdPurchaseStatusPreference();

    @Named("ad_settings")
    AdSettingsPreference getAdSettings();

    // Carries AdPurchaseStatus values, so late subscribers receive the most recent status rather
    // than a Boolean signal.
    @Named("update_ad_purchase")
    BehaviorSubject<AdPurchaseStatus> getUpdateAdPurchase();

    @Named("update_recommendation_flag")
    BehaviorSubject<Boolean> getUpdateRecommendationFlagSubject();

    // Device-shape flags bound as plain booleans; the three share a type and are told apart only
    // by their @Named strings.
    @Named("is_10_inch_tablet")
    boolean getIs10Inch();

    @Named("is_tablet")
    boolean getIsTablet();

    @Named("is_landscape")
    boolean getIsLandscape();

    @Named("badge_count_stream")
    BehaviorSubject<Integer> getBadgeCountStream();


    // Both managers are already started when handed out, because their providers call start before
    // returning.
    @Named("paid_channels_spice_manager")
    SpiceManager getPaidChannelsSpiceManager();

    @Named("update_spice_manager")
    SpiceManager getUpdateSpiceManager();

    @Named("offline_last_timestamp")
    LongPreference getOfflineLastTimeStamp();

    @Named("offline_city")
    IntPreference getOfflineCity();

    // Lookup uses only the type and the qualifier; the getter's own name plays no part.
    @Named("gaid_preference")
    CacheStringPreference getCacheStringPreference();

    @Named("app_install_timestamp")
    LongPreference getInstallTimestamp();

    @Named("update_schedule_ui")
    BehaviorSubject<Boolean> getUpdateScheduleUI();

    // Provided by BootModule; it is a singleton within this component but a separate object from
    // the one BootServiceComponent builds.
    @Named("alarm_storage")
    AlarmStorage getAlarmStorage();

    @Named("phone_time")
    StringPreference getPhoneTime();

    @Named("delta_time")
    LongPreference getDeltaTime();

    @Named("rounded_delta_time")
    LongPreference getRoundedDeltaTime();

    @Named("timeout_for_reset_filters")
    TimeoutValue getTimeoutForFilter();

    @Named("timeout_for_reset_filters_channel")
    TimeoutValue getTimeoutForFilterChannel();

    @Named("time_filter_data")
    TimeFilterPreference getTimeFilterData();

    @Named("theme_schedule_data")
    ThemeSchedulePreference getThemeScheduleData();

    @Named("genre_id_for_filter")
    IntValue getGenreIdForFilter();

    @Named("times_id_for_filter")
    IntValue getTimesIdForFilter();

    @Named("auto_export_to_calendar")
    LongPreference getAutoExportToCalendar();

    @Named("theme_tutorial_show_timestamp")
    LongPreference getThemeTutorialShowTimestamp();

    @Named("alarm_last_own_time")
    IntPreference getAlarmLastOwnTimePreference();

    @Named("notification_sound")
    StringPreference getNotificationSoundPreference();

    @Named("updated_schedule_for_date")
    BehaviorSubject<Long> getUpdatedScheduleForDate();

    // Dagger keys bindings on type plus qualifier, so this getter and the next resolve to separate
    // bindings despite sharing a name; whether they return the same subject depends on the
    // providing module.
    @Named("user_channel_update")
    BehaviorSubject<Long> getUserChangedChannelsSubject();

    @Named("user_channel_update")
    Observable<Long> getUserChangedChannelsObservable();

    @Named("offline_state")
    IntPreference getOfflineState();

    @Named("schedule_view_type")
    IntPreference getScheduleViewType();

    @Named("alarm_changed")
    BooleanPreference getAlarmChanged();

    // ApplicationModule sets this to false when it first builds it, so it starts false in each new
    // component.
    @Named("offline_alert_has_shown")
    BoolValue getOfflineAlertHasShown();

    @Named("card_enter_counter")
    IntPreference getCardEnterCounter();

    @Named("channels_statistics")
    ChannelsStatisticsPreference getChannelsStatisticsPreference();

    @Named("current_app_session")
    StringPreference getCurrentSession();

    @Named("current_app_version")
    IntPreference getCurrentVersion();

    // The Application passed to Initializer.init, which lives as long as the process, unlike an
    // Activity context.
    @Named("application")
    Context getContext();

    @Named("never_show_rate_app")
    BooleanPreference getNeverShowRateApp();

    @Named("rate_the_app_state")
    CacheIntPreference getRateTheAppState();

    @Named("app_launch")
    BooleanPreference getAppLaunch();

    @Named("has_shown_offline_mode")
    BoolValue getHasShownOfflineMode();

    @Named("channels_page_visit_timestamp")
    LongPreference getChannelsPageVisitTimestamp();

    @Named("screen_banner_history")
    ScreenBannerHistoryPreference getScreenBannerHistory();

    @Named("recreate_saved_alarms_flag")
    BoolValue getRecreateSavedAlarmsFlag();

    // Wraps the builder so callers supply only the Application and the network receiver.
    public final class Initializer {

        /**
         * BootModule takes a Context in its constructor, so Dagger cannot create it and it must be
         * set here; build() throws IllegalStateException if it is left out.
         */
        public static ApplicationComponent init(Application application, NetworkStateReceiver networkStateReceiver) {

            // Each call builds a fresh graph with its own singletons and starts new SpiceManagers,
            // so keep the returned component rather than calling this again.
            return DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(application, networkStateReceiver))
                    .bootModule(new BootModule(application))
                    .build();
        }

    }
}
