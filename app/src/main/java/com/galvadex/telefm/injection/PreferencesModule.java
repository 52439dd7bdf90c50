/*
 * Supplies the app's settings to Dagger, one @Singleton binding per @Named qualifier, so a
 * component hands out a single wrapper per qualifier. Most providers open the private
 * SharedPreferences file named by TV_PROGRAM_PREF and wrap one key in a typed preference object,
 * often with an explicit default. Three providers open BANNER_HISTORY_PREF instead. A few bindings
 * (IntValue, BoolValue, TimeoutValue) are built without any SharedPreferences at all. The string
 * constants serve both as qualifier names and as the keys handed to the wrappers.
 */
package com.galvadex.telefm.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppState;
import com.galvadex.telefm.util.prefs.AdPurchaseStatusPreference;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;
import com.galvadex.telefm.util.prefs.TimeFilterPreference;
import com.galvadex.telefm.util.prefs.TimeoutValue;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.bundle.IntValue;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The module has no fields; every provider depends only on its Context argument and the constants
 * below, so any instance produces equivalent bindings.
 */
@Module
public class PreferencesModule {
    public final static String CITY_ID_VALUE = "city_id";
    /**
     * Only the stored key uses this constant. The provider's qualifier is the literal
     * "phone_time", so injection points must use that literal, not this constant.
     */
    public final static String PHONE_TIME_VALUE = "time_change";
    public final static String FIRST_LAUNCH_VALUE = "first_launch";
    public final static String FIRST_GO_INTO_OFFLINE_PROGRAMM_VALUE = "first_time_go_into_offline_programm";
    /**
     * Stored key only. The matching provider is qualified by the literal "app_launch", which
     * differs from this value.
     */
    public final static String APP_LAUNCH_VALUE = "app_launch_24";
    public final static String LAST_TIME_RECOMMENDATION_WAS_REQUESTED = "last_time_recommendation_was_requested";
    public final static String AUTO_DETERMINE_VALUE = "auto_determine";
    public final static String ALARM_TUTORIAL_VALUE = "alarm_tutorial_tablet";
    public final static String FIRST_USER_VALUE = "first_user";
    public final static String ALARM_CHANGED_VALUE = "alarm_changed";
    public final static String ROUNDED_DELTA_TIME_VALUE = "rounded_delta_time";
    public final static String DELTA_TIME_VALUE = "delta_time";
    public final static String NEVER_SHOW_RATE_APP_VALUE = "never_show_rate_app";

    public final static String RATE_THE_APP_STATE_VALUE = "rate_the_app_state";

    public final static String UPDATES_REQUEST_LAST_TIME_VALUE = "updates_request_last_time";

    public final static String SYNC_COUNT_VALUE = "sync_count";

    /**
     * These two names are given to in-memory IntValue objects rather than to a SharedPreferences
     * wrapper.
     */
    public final static String GENRE_ID_FOR_FILTER_VALUE = "genre_id_for_filter";
    public final static String TIMES_ID_FOR_FILTER_VALUE = "times_id_for_filter";

    /**
     * Qualifiers for the two TimeoutValue bindings. Neither touches a preference file.
     */
    public final static String TIMEOUT_FOR_RESET_FILTERS_VALUE = "timeout_for_reset_filters";

    public final static String TIMEOUT_FOR_RESET_FILTERS_CHANNEL_VALUE = "timeout_for_reset_filters_channel";

    public final static String TIME_FILTER_DATA_VALUE = "time_filter_data";
    public final static String TV_PROGRAM_CREATED_FLAG_TO_COUNT_BANNERS = "tv_program_created_flag_to_count_banners";

    /**
     * The three offline keys live in TV_PROGRAM_PREF alongside the online city key; the offline
     * city uses the same -1 default as CITY_ID_VALUE.
     */
    public final static String OFFLINE_STATE = "offline_state";
    public final static String OFFLINE_LAST_TIMESTAMP = "offline_last_timestamp";
    public final static String OFFLINE_CITY_ID_VALUE = "offline_city";

    public final static String HAS_SHOWN_OFFLINE_MODE_VALUE = "has_shown_offline_mode";

    public final static String CARD_ENTER_COUNTER_VALUE = "card_enter_counter";

    public final static String RECREATE_SAVED_ALARMS_FLAG_VALUE = "recreate_saved_alarms_flag";

    public final static String AUTO_EXPORT_TO_CALENDAR_VALUE = "auto_export_to_calendar";

    public final static String FIRST_TAP_ON_ACR_HAS_BEEN_DONE_VALUE = "first_tap_on_acr_has_been_done";
    public final static String RECOGNITION_PERMISSION_STATE_VALUE = "recognition_permission_state";
    public final static String CALENDAR_PERMISSION_STATE_VALUE = "calendar_permission_state";

    public final static String CURRENT_APP_VERSION_VALUE = "current_app_version";
    public final static String CURRENT_APP_SESSION_VALUE = "current_app_session";

    public final static String AD_SETTINGS_VALUE = "ad_settings";
    public final static String SESSION_COUNTER_FOR_AD_VALUE = "session_counter_for_ad";

    public final static String APP_INSTALL_TIMESTAMP_VALUE = "app_install_timestamp";

    public final static String CHANNELS_PAGE_VISIT_TIMESTAMP_VALUE = "channels_page_visit_timestamp";

    public final static String EVER_VISIT_CHANNELS_PAGE_VALUE = "ever_visit_channels_page";

    public final static String AD_INFO_DIALOG_FOR_VIDEO_COUNTER_VALUE = "ad_info_dialog_for_video_counter";
    public final static String AD_INFO_DIALOG_NEVER_SHOW_VALUE = "ad_info_dialog_never_show";

    public final static String AD_PURCHASE_STATUS = "ad_purchase_status";

    public final static String NEED_TO_SHOW_AD = "need_to_show_ad";
    public final static String NEED_SHOW_PURCHASE_AFTER_FIRST_START = "need_show_purchase_after_first_start";

    public final static String EVER_VISIT_SETTINGS_PAGE_VALUE = "ever_visit_settings_page";

    public final static String EVER_VISIT_LIGHT_PROGRAM_VALUE = "ever_visit_light_program";
    public final static String THEME_TUTORIAL_SHOW_TIMESTAMP_VALUE = "theme_tutorial_show_timestamp";
    public final static String NOTIFICATION_SOUND_VALUE = "notification_sound";
    public final static String THEME_SCHEDULE_VALUE = "theme_schedule_data";

    public final static String ALARM_LAST_OWN_TIME_VALUE = "alarm_last_own_time";

    public final static String FUTURE_CARD_WAS_VISITED_VALUE = "future_card_was_visited";

    public final static String SCHEDULE_VIEW_TYPE_VALUE = "schedule_view_type";

    public final static String RECOMMENDATION_IS_ON = "recommendation_is_on";
    public final static String SHOW_IMAGES_IS_ON = "show_images_is_on";

    public final static String FONT_SIZE_VALUE = "font_size_value";
    /**
     * Qualifier and key for the package-private CacheStringPreference binding at the end of the
     * module.
     */
    public final static String GAID_PREFERENCE = "gaid_preference";

    /**
     * Name of the preference file opened by most providers here.
     */
    public final static String TV_PROGRAM_PREF = "tviz";
    /**
     * Second preference file, opened only by the app-version, app-session and notification-sound
     * providers. Moving a provider between the two files would leave any earlier value behind in
     * the old file.
     */
    public final static String BANNER_HISTORY_PREF = "tviz_banner_history";

    @Provides
    @Named(CITY_ID_VALUE)
    @Singleton
    public IntPreference provideCityPreference(@Named("application") Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Android returns the same SharedPreferences object for a
        // given name within a process, so every wrapper over this file shares one store and sees
        // the others' writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // The third argument is the default, -1, which the offline city binding also uses.
        return new IntPreference(sharedPreferences, CITY_ID_VALUE, -1);
    }

    /**
     * The qualifier "phone_time" differs from the stored key "time_change" taken from
     * PHONE_TIME_VALUE.
     */
    @Provides
    @Named("phone_time")
    @Singleton
    public StringPreference providePhoneTimePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Two-argument form: no default is supplied here, so whatever fallback StringPreference
        // applies is used.
        return new StringPreference(sharedPreferences, PHONE_TIME_VALUE);
    }

    @Provides
    @Named("app_launch")
    @Singleton
    public BooleanPreference provideAppLaunchPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // No explicit default, unlike the other BooleanPreference bindings except the
        // auto-determine one.
        return new BooleanPreference(sharedPreferences, APP_LAUNCH_VALUE);
    }

    @Provides
    @Named(LAST_TIME_RECOMMENDATION_WAS_REQUESTED)
    @Singleton
    public LongPreference provideLastTimeRecommendationWasRequestedPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to 0 until a value is stored under this key.
        return new LongPreference(sharedPreferences, LAST_TIME_RECOMMENDATION_WAS_REQUESTED, 0);
    }

    @Provides
    @Named(AUTO_DETERMINE_VALUE)
    @Singleton
    public BooleanPreference provideAutoDeterminePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Two-argument form, so BooleanPreference's own default applies.
        return new BooleanPreference(sharedPreferences, AUTO_DETERMINE_VALUE);
    }

    @Provides
    @Named(ALARM_TUTORIAL_VALUE)
    @Singleton
    public BooleanPreference provideAlarmTutorialPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, ALARM_TUTORIAL_VALUE, false);
    }

    @Provides
    @Named(FIRST_USER_VALUE)
    @Singleton
    public BooleanPreference provideFirstUserPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, FIRST_USER_VALUE, false);
    }

    @Provides
    @Named(ALARM_CHANGED_VALUE)
    @Singleton
    public BooleanPreference provideAlarmChangedPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Unlike most boolean flags here, this one and first-launch default to true.
        return new BooleanPreference(sharedPreferences, ALARM_CHANGED_VALUE, true);
    }

    @Provides
    @Named(FIRST_LAUNCH_VALUE)
    @Singleton
    public BooleanPreference provideFirstLaunchPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to true, so a fresh install reads true until something writes false.
        return new BooleanPreference(sharedPreferences, FIRST_LAUNCH_VALUE, true);
    }

    @Provides
    @Named(ROUNDED_DELTA_TIME_VALUE)
    @Singleton
    public LongPreference provideRoundedDeltaTimePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // The rounded and plain delta bindings are separate keys in the same file, both defaulting
        // to 0. Writing one does not change the other.
        return new LongPreference(sharedPreferences, ROUNDED_DELTA_TIME_VALUE, 0);
    }

    @Provides
    @Named(DELTA_TIME_VALUE)
    @Singleton
    public LongPreference provideDeltaTimePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new LongPreference(sharedPreferences, DELTA_TIME_VALUE, 0);
    }

    @Provides
    @Named(NEVER_SHOW_RATE_APP_VALUE)
    @Singleton
    public BooleanPreference provideNeverShowRateAppPreferences(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to true.
        return new BooleanPreference(sharedPreferences, NEVER_SHOW_RATE_APP_VALUE, true);
    }

    @Provides
    @Named(RATE_THE_APP_STATE_VALUE)
    @Singleton
    public CacheIntPreference provideRateTheAppState(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // CacheIntPreference rather than IntPreference, defaulting to
        // RateTheAppState.STATE_NEVER_SHOWN when nothing is stored.
        return new CacheIntPreference(sharedPreferences, RATE_THE_APP_STATE_VALUE, RateTheAppState.STATE_NEVER_SHOWN);
    }

    @Provides
    @Named(SYNC_COUNT_VALUE)
    @Singleton
    public IntPreference provideSyncCountPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Counter stored under SYNC_COUNT_VALUE, starting at 0.
        return new IntPreference(sharedPreferences, SYNC_COUNT_VALUE, 0);
    }

    @Provides
    @Named(GENRE_ID_FOR_FILTER_VALUE)
    @Singleton
    public IntValue provideGenreIdForFilter() {
        // No SharedPreferences is involved. IntValue receives only its name and 0, and this module
        // never writes it to a preference file.
        return new IntValue(GENRE_ID_FOR_FILTER_VALUE, 0);
    }

    @Provides
    @Named(TIMES_ID_FOR_FILTER_VALUE)
    @Singleton
    public IntValue provideTimesIdForFilter() {
        return new IntValue(TIMES_ID_FOR_FILTER_VALUE, 0);
    }

    @Provides
    @Named(TIMEOUT_FOR_RESET_FILTERS_VALUE)
    @Singleton
    public TimeoutValue provideTimeoutForFilter() {
        // Both reset timeouts are built from the same literal 3600000L but are separate
        // singletons. Changing one binding's value here leaves the other as it was.
        return new TimeoutValue(3600000L);
    }

    @Provides
    @Named(TIMEOUT_FOR_RESET_FILTERS_CHANNEL_VALUE)
    @Singleton
    public TimeoutValue provideTimeoutForFilterChannel() {
        return new TimeoutValue(3600000L);
    }

    @Provides
    @Named(TIME_FILTER_DATA_VALUE)
    @Singleton
    public TimeFilterPreference provideTimeFilterData(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // The only wrapper here that also receives the Context, besides the SharedPreferences and
        // key.
        return new TimeFilterPreference(sharedPreferences, TIME_FILTER_DATA_VALUE, context);
    }

    @Provides
    @Named(TV_PROGRAM_CREATED_FLAG_TO_COUNT_BANNERS)
    @Singleton
    public BooleanPreference provideTVProgramCreatedFlagToCountBanners(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to false.
        return new BooleanPreference(sharedPreferences, TV_PROGRAM_CREATED_FLAG_TO_COUNT_BANNERS, false);
    }

    @Provides
    @Named(CURRENT_APP_VERSION_VALUE)
    @Singleton
    public IntPreference provideCurrentVersion(@Named("application") Context context) {
        // Reads from BANNER_HISTORY_PREF, not the main file, so the app-version value is stored
        // apart from the other settings.
        SharedPreferences sharedPreferences = context.getSharedPreferences(BANNER_HISTORY_PREF, 0);
        // Defaults to 0 until a version is stored.
        return new IntPreference(sharedPreferences, CURRENT_APP_VERSION_VALUE, 0);
    }

    @Provides
    @Named(CURRENT_APP_SESSION_VALUE)
    @Singleton
    public StringPreference provideCurrentSession(@Named("application") Context context) {
        // Same secondary file as the app-version binding.
        SharedPreferences sharedPreferences = context.getSharedPreferences(BANNER_HISTORY_PREF, 0);
        // No explicit default for the session string.
        return new StringPreference(sharedPreferences, CURRENT_APP_SESSION_VALUE);
    }

    @Provides
    @Named(AUTO_EXPORT_TO_CALENDAR_VALUE)
    @Singleton
    public LongPreference provideAutoExportToCalendarPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to -1, as does the updates-request timestamp.
        return new LongPreference(sharedPreferences, AUTO_EXPORT_TO_CALENDAR_VALUE, -1);
    }

    /**
     * Declared beside its provider rather than with the other constants, but plays the same dual
     * qualifier-and-key role.
     */
    final public static String PROGRAM_ITEM_ANIMATION = "program_item_animation";
    @Provides
    @Named(PROGRAM_ITEM_ANIMATION)
    @Singleton
    public BooleanPreference provideProgramItemAnimation(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to true.
        return new BooleanPreference(sharedPreferences, PROGRAM_ITEM_ANIMATION, true);
    }

    @Provides
    @Named(FIRST_TAP_ON_ACR_HAS_BEEN_DONE_VALUE)
    @Singleton
    public BooleanPreference provideFirstTapOnAcrHasBeenDone(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, FIRST_TAP_ON_ACR_HAS_BEEN_DONE_VALUE, false);
    }

    @Provides
    @Named(RECOGNITION_PERMISSION_STATE_VALUE)
    @Singleton
    public PermissionStatePreference provideRecognitionPermissionState(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // PermissionStatePreference takes no default argument; the recognition and calendar states
        // differ only in key.
        return new PermissionStatePreference(sharedPreferences, RECOGNITION_PERMISSION_STATE_VALUE);
    }

    @Provides
    @Named(CALENDAR_PERMISSION_STATE_VALUE)
    @Singleton
    public PermissionStatePreference provideCalendarPermissionHasState(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new PermissionStatePreference(sharedPreferences, CALENDAR_PERMISSION_STATE_VALUE);
    }

    @Provides
    @Named(OFFLINE_STATE)
    @Singleton
    public IntPreference provideOfflineStatePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Integer state stored under OFFLINE_STATE, defaulting to 0.
        return new IntPreference(sharedPreferences, OFFLINE_STATE, 0);
    }

    @Provides
    @Named(OFFLINE_LAST_TIMESTAMP)
    @Singleton
    public LongPreference provideOfflineLastTimeStampPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to 0.
        return new LongPreference(sharedPreferences, OFFLINE_LAST_TIMESTAMP, 0);
    }

    @Provides
    @Named(OFFLINE_CITY_ID_VALUE)
    @Singleton
    public IntPreference provideOfflineCityPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Default -1, matching the online city binding so both start from the same value.
        return new IntPreference(sharedPreferences, OFFLINE_CITY_ID_VALUE, -1);
    }

    @Provides
    @Named(FUTURE_CARD_WAS_VISITED_VALUE)
    @Singleton
    public BooleanPreference provideFutureCardWasVisited(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, FUTURE_CARD_WAS_VISITED_VALUE, false);
    }

    @Provides
    @Named(SCHEDULE_VIEW_TYPE_VALUE)
    @Singleton
    public IntPreference provideScheduleViewType(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to 0.
        return new IntPreference(sharedPreferences, SCHEDULE_VIEW_TYPE_VALUE, 0);
    }

    @Provides
    @Named(RECOMMENDATION_IS_ON)
    @Singleton
    public BooleanPreference provideRecommendationIsOnPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Both this and the show-images flag default to true, so these features read as on until
        // something writes false.
        return new BooleanPreference(sharedPreferences, RECOMMENDATION_IS_ON, true);
    }

    @Provides
    @Named(SHOW_IMAGES_IS_ON)
    @Singleton
    public BooleanPreference provideShowImagesIsOnPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, SHOW_IMAGES_IS_ON, true);
    }

    @Provides
    @Named(FIRST_GO_INTO_OFFLINE_PROGRAMM_VALUE)
    @Singleton
    public BooleanPreference provideFirstGoIntoOfflineProgrammPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to true.
        return new BooleanPreference(sharedPreferences, FIRST_GO_INTO_OFFLINE_PROGRAMM_VALUE, true);
    }

    @Provides
    @Named(HAS_SHOWN_OFFLINE_MODE_VALUE)
    @Singleton
    public BoolValue provideHasShownOfflineMode() {
        // BoolValue is built from its name and false only; no preference file is opened.
        return new BoolValue(HAS_SHOWN_OFFLINE_MODE_VALUE, false);
    }

    @Provides
    @Named(CARD_ENTER_COUNTER_VALUE)
    @Singleton
    public IntPreference provideCardEnterCounter(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Counter starting at 0.
        return new IntPreference(sharedPreferences, CARD_ENTER_COUNTER_VALUE, 0);
    }

    @Provides
    @Named(AD_SETTINGS_VALUE)
    @Singleton
    public AdSettingsPreference provideAdSettings(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Typed wrapper with no default argument; its value format is defined by
        // AdSettingsPreference.
        return new AdSettingsPreference(sharedPreferences, AD_SETTINGS_VALUE);
    }

    @Provides
    @Named(SESSION_COUNTER_FOR_AD_VALUE)
    @Singleton
    public IntPreference provideSessionForADCounter(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to 0.
        return new IntPreference(sharedPreferences, SESSION_COUNTER_FOR_AD_VALUE, 0);
    }

    @Provides
    @Named(APP_INSTALL_TIMESTAMP_VALUE)
    @Singleton
    public LongPreference provideInstallTimestamp(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Two-argument LongPreference, as are the channels-page and theme-tutorial timestamps, so
        // LongPreference's own default applies to all three.
        return new LongPreference(sharedPreferences, APP_INSTALL_TIMESTAMP_VALUE);
    }

    @Provides
    @Named(CHANNELS_PAGE_VISIT_TIMESTAMP_VALUE)
    @Singleton
    public LongPreference provideChannelsPageVisitTimestamp(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new LongPreference(sharedPreferences, CHANNELS_PAGE_VISIT_TIMESTAMP_VALUE);
    }

    @Provides
    @Named(THEME_TUTORIAL_SHOW_TIMESTAMP_VALUE)
    @Singleton
    public LongPreference provideThemeTutorialShowTimestamp(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new LongPreference(sharedPreferences, THEME_TUTORIAL_SHOW_TIMESTAMP_VALUE);
    }

    @Provides
    @Named(EVER_VISIT_CHANNELS_PAGE_VALUE)
    @Singleton
    public BooleanPreference provideEverVisitChannelsPage(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to false.
        return new BooleanPreference(sharedPreferences, EVER_VISIT_CHANNELS_PAGE_VALUE, false);
    }

    @Provides
    @Named(EVER_VISIT_SETTINGS_PAGE_VALUE)
    @Singleton
    public BooleanPreference provideEverVisitSettingsPage(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, EVER_VISIT_SETTINGS_PAGE_VALUE, false);
    }

    @Provides
    @Named(EVER_VISIT_LIGHT_PROGRAM_VALUE)
    @Singleton
    public BooleanPreference provideEverVisitLightProgram(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new BooleanPreference(sharedPreferences, EVER_VISIT_LIGHT_PROGRAM_VALUE, false);
    }

    @Provides
    @Named(AD_INFO_DIALOG_FOR_VIDEO_COUNTER_VALUE)
    @Singleton
    public IntPreference provideAdInfoDialogVideoCounter(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Counter starting at 0.
        return new IntPreference(sharedPreferences, AD_INFO_DIALOG_FOR_VIDEO_COUNTER_VALUE, 0);
    }

    @Provides
    @Named(AD_INFO_DIALOG_NEVER_SHOW_VALUE)
    @Singleton
    public BooleanPreference provideAdInfoDialogNeverShowPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to false.
        return new BooleanPreference(sharedPreferences, AD_INFO_DIALOG_NEVER_SHOW_VALUE, false);
    }

    @Provides
    @Named(AD_PURCHASE_STATUS)
    @Singleton
    public AdPurchaseStatusPreference provideAdPurchaseStatusPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Typed wrapper with no default argument.
        return new AdPurchaseStatusPreference(sharedPreferences, AD_PURCHASE_STATUS);
    }

    @Provides
    @Named(RECREATE_SAVED_ALARMS_FLAG_VALUE)
    @Singleton
    public BoolValue provideRecreateSavedAlarmsFlag(@Named("application") Context context) {
        // Held in memory only; no SharedPreferences is opened for this flag.
        return new BoolValue(RECREATE_SAVED_ALARMS_FLAG_VALUE, false);
    }

    @Provides
    @Named(ALARM_LAST_OWN_TIME_VALUE)
    @Singleton
    public IntPreference provideAlarmLastOwnTimePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to 0.
        return new IntPreference(sharedPreferences, ALARM_LAST_OWN_TIME_VALUE, 0);
    }

    @Provides
    @Named(NEED_TO_SHOW_AD)
    @Singleton
    public BooleanPreference provideNeedToShowAdFlagPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to true.
        return new BooleanPreference(sharedPreferences, NEED_TO_SHOW_AD, true);
    }

    @Provides
    @Named(NEED_SHOW_PURCHASE_AFTER_FIRST_START)
    @Singleton
    public BooleanPreference provideNeedShowPurchaseAfterFirstStartPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to false.
        return new BooleanPreference(sharedPreferences, NEED_SHOW_PURCHASE_AFTER_FIRST_START, false);
    }

    @Provides
    @Named(UPDATES_REQUEST_LAST_TIME_VALUE)
    @Singleton
    public LongPreference provideUpdateRequestLastTimePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to -1, as does the auto-export key.
        return new LongPreference(sharedPreferences, UPDATES_REQUEST_LAST_TIME_VALUE, -1);
    }

    @Provides
    @Named(NOTIFICATION_SOUND_VALUE)
    @Singleton
    public StringPreference provideNotificationSound(@Named("application") Context context) {
        // Opens BANNER_HISTORY_PREF, the third and last provider to use the secondary file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(BANNER_HISTORY_PREF, 0);
        // An explicit null default, unlike the two-argument StringPreference bindings.
        return new StringPreference(sharedPreferences, NOTIFICATION_SOUND_VALUE, null);
    }

    @Provides
    @Named(THEME_SCHEDULE_VALUE)
    @Singleton
    public ThemeSchedulePreference provideThemeScheduleData(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        return new ThemeSchedulePreference(sharedPreferences, THEME_SCHEDULE_VALUE);
    }

    @Provides
    @Named(FONT_SIZE_VALUE)
    @Singleton
    public IntPreference provideFontSizePreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // Defaults to 1, unlike the other integer bindings, which default to 0 or -1.
        return new IntPreference(sharedPreferences, FONT_SIZE_VALUE, 1);
    }

    @Provides
    @Named(GAID_PREFERENCE)
    @Singleton
    CacheStringPreference provideGAIDPreference(@Named("application") Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TV_PROGRAM_PREF, 0);
        // CacheStringPreference with an explicit null default.
        return new CacheStringPreference(sharedPreferences, GAID_PREFERENCE, null);
    }
}
