/*
 * Assembles the application-wide object graph and hands out its parts. A Builder collects five
 * modules, and build() rejects the build if the application or boot module is missing and
 * default-constructs the other three. The constructor then runs initialize once to create a
 * Provider for every binding. Most providers wrap a module factory in DoubleCheck, so the first
 * get() creates the object and every later getter call or injection reuses it; the Context,
 * Resources and landscape providers are not wrapped. The getters only call get() on their
 * provider, and the three inject methods fill fields through MembersInjector objects built from
 * those same providers, so injected objects and getters share instances.
 */
package com.galvadex.telefm.injection;

import android.content.Context;
import android.content.res.Resources;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.ui.alarm.AlarmBroadcastReceiver;
import com.galvadex.telefm.ui.alarm.AlarmBroadcastReceiver_MembersInjector;
import com.galvadex.telefm.ui.alarm.AlarmStorage;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper_MembersInjector;
import com.galvadex.telefm.util.notification.GCMIntentService;
import com.galvadex.telefm.util.notification.GCMIntentService_MembersInjector;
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

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Implements ApplicationComponent by keeping one Provider field per binding. The constructor is
 * private and takes a Builder, so an instance can only be made through builder() and build(),
 * after build() has checked or filled in every module.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * This provider is not wrapped in DoubleCheck, so each get() asks the ApplicationModule factory
   * again. Nearly every preference, DataModule, environment and SpiceManager factory below is
   * handed this provider object rather than a Context value.
   */
  private Provider<Context> provideContextProvider;
  private Provider<IntPreference> provideCityPreferenceProvider;
  private Provider<StringPreference> providePhoneTimePreferenceProvider;
  private Provider<BooleanPreference> provideAppLaunchPreferenceProvider;
  /**
   * The three cache validators each depend on provideCityPreferenceProvider plus one or two other
   * preferences. Because those providers are cached, the validators hold the same preference
   * objects that getCityId, getPhoneTime, getAppLaunch and the timestamp getters return.
   */
  private Provider<DictionaryCacheValidator> provideDictionaryCacheValidatorProvider;
  private Provider<LongPreference> provideLastTimeRecommendationWasRequestedPreferenceProvider;
  private Provider<RecommendationValidator> provideRecomendationCacheValidatorProvider;
  private Provider<LongPreference> provideUpdateRequestLastTimePreferenceProvider;
  private Provider<UpdatesCacheValidator> provideUpdatesCacheValidatorProvider;
  private Provider<BooleanPreference> provideAlarmChangedPreferenceProvider;
  private Provider<BooleanPreference> provideAlarmTutorialPreferenceProvider;
  private Provider<LongPreference> provideDeltaTimePreferenceProvider;
  private Provider<LongPreference> provideRoundedDeltaTimePreferenceProvider;
  private Provider<BooleanPreference> provideNeverShowRateAppPreferencesProvider;
  private Provider<IntPreference> provideSyncCountPreferenceProvider;
  /**
   * These two IntValue and two TimeoutValue bindings come from PreferencesModule factories that
   * take no Context. Each is cached, so one shared instance serves every caller for the
   * component's lifetime.
   */
  private Provider<IntValue> provideGenreIdForFilterProvider;
  private Provider<IntValue> provideTimesIdForFilterProvider;
  private Provider<TimeoutValue> provideTimeoutForFilterProvider;
  private Provider<TimeoutValue> provideTimeoutForFilterChannelProvider;
  private Provider<TimeFilterPreference> provideTimeFilterDataProvider;
  private Provider<BooleanPreference> provideTVProgramCreatedFlagToCountBannersProvider;
  private Provider<IntPreference> provideCurrentVersionProvider;
  private Provider<StringPreference> provideCurrentSessionProvider;
  private Provider<LongPreference> provideAutoExportToCalendarPreferenceProvider;
  private Provider<BooleanPreference> provideProgramItemAnimationProvider;
  private Provider<BooleanPreference> provideFirstTapOnAcrHasBeenDoneProvider;
  private Provider<PermissionStatePreference> provideRecognitionPermissionStateProvider;
  private Provider<PermissionStatePreference> provideCalendarPermissionHasStateProvider;
  private Provider<IntPreference> provideAlarmLastOwnTimePreferenceProvider;
  private Provider<ThemeSchedulePreference> provideThemeScheduleDataProvider;
  private Provider<IntPreference> provideFontSizePreferenceProvider;
  private Provider<CacheStringPreference> provideGAIDPreferenceProvider;
  /**
   * This is a plain factory provider with no caching, so getIsLandscape goes back to
   * EnvironmentModule on every call. isTablet and is10InchTablet, by contrast, keep their first
   * answer.
   */
  private Provider<Boolean> provideIsLandscapeProvider;
  private Provider<Boolean> isTabletProvider;
  private Provider<Boolean> is10InchTabletProvider;
  private Provider<BooleanPreference> provideAutoDeterminePreferenceProvider;
  private Provider<BooleanPreference> provideFirstUserPreferenceProvider;
  private Provider<BooleanPreference> provideFirstLaunchPreferenceProvider;
  /**
   * This provider is also uncached, and its factory takes only the application module.
   */
  private Provider<Resources> provideResourcesProvider;
  /**
   * The network-state Observable is cached, so every caller of getNetworkState gets the same
   * Observable object.
   */
  private Provider<Observable<Boolean>> provideNetworkStateReceiverProvider;
  /**
   * Both user-channel bindings come from DataModule. The observable's factory is handed this same
   * cached subject provider, the one getUserChangedChannelsSubject also reads from.
   */
  private Provider<BehaviorSubject<Long>> provideUserChannelHashSubjectProvider;
  private Provider<Observable<Long>> provideUserChannelHashObservableProvider;
  private Provider<BehaviorSubject<Long>> provideUpdatedScheduleForDateObservableProvider;
  private Provider<BehaviorSubject<Boolean>> provideUpdateRecommendationFlagSubjectProvider;
  private Provider<BehaviorSubject<Boolean>> provideUpdateShiftTimeFlagSubjectProvider;
  private Provider<ScreenBannerHistoryPreference> provideScreenBannerHistoryProvider;
  private Provider<ChannelsStatisticsPreference> provideChannelsStatisticsPreferenceProvider;
  private Provider<RecommendationAnalyticHelper> provideRecommendationAnalyticHelperProvider;
  /**
   * Each of these BehaviorSubject signals is cached. One subject per component is therefore shared
   * by everything that emits on it or subscribes to it, and a BehaviorSubject replays its latest
   * value to each new subscriber.
   */
  private Provider<BehaviorSubject<Boolean>> provideSignalToReloadScheduleProvider;
  private Provider<BehaviorSubject<AdPurchaseStatus>> provideUpdateAdPurchaseProvider;
  private Provider<BehaviorSubject<Boolean>> provideSignalToReloadAlarmsProvider;
  private Provider<BehaviorSubject<Boolean>> provideSignalToReloadLikesProvider;
  private Provider<BehaviorSubject<Boolean>> provideSignalToReloadPremiereSubsProvider;
  private Provider<BehaviorSubject<Integer>> provideBadgeCountStreamProvider;
  private Provider<BehaviorSubject<Boolean>> provideCalendarForceOpenFavoritesProvider;
  private Provider<BoolValue> provideOfflineAlertHasShownProvider;
  private Provider<IntPreference> provideOfflineStatePreferenceProvider;
  private Provider<LongPreference> provideOfflineLastTimeStampPreferenceProvider;
  private Provider<IntPreference> provideOfflineCityPreferenceProvider;
  private Provider<BehaviorSubject<Boolean>> provideUpdateScheduleUIObservableProvider;
  private Provider<BooleanPreference> provideFutureCardWasVisitedProvider;
  private Provider<IntPreference> provideScheduleViewTypeProvider;
  private Provider<BooleanPreference> provideRecommendationIsOnPreferenceProvider;
  private Provider<BooleanPreference> provideShowImagesIsOnPreferenceProvider;
  private Provider<BooleanPreference> provideFirstGoIntoOfflineProgrammPreferenceProvider;
  private Provider<BoolValue> provideHasShownOfflineModeProvider;
  private Provider<CacheIntPreference> provideRateTheAppStateProvider;
  private Provider<IntPreference> provideCardEnterCounterProvider;
  private Provider<AdSettingsPreference> provideAdSettingsProvider;
  private Provider<AdPurchaseStatusPreference> provideAdPurchaseStatusPreferenceProvider;
  private Provider<IntPreference> provideSessionForADCounterProvider;
  private Provider<LongPreference> provideInstallTimestampProvider;
  private Provider<LongPreference> provideChannelsPageVisitTimestampProvider;
  private Provider<LongPreference> provideThemeTutorialShowTimestampProvider;
  private Provider<BooleanPreference> provideEverVisitChannelsPageProvider;
  private Provider<BooleanPreference> provideEverVisitSettingsPageProvider;
  private Provider<BooleanPreference> provideEverVisitLightProgramProvider;
  private Provider<IntPreference> provideAdInfoDialogVideoCounterProvider;
  private Provider<BooleanPreference> provideAdInfoDialogNeverShowPreferenceProvider;
  private Provider<BoolValue> provideRecreateSavedAlarmsFlagProvider;
  private Provider<BooleanPreference> provideNeedToShowAdFlagPreferenceProvider;
  private Provider<BooleanPreference> provideNeedShowPurchaseAfterFirstStartPreferenceProvider;
  private Provider<StringPreference> provideNotificationSoundProvider;
  private Provider<BehaviorSubject<Boolean>> provideSignalToReloadPartnersProvider;
  private Provider<AlarmStorage> provideAlarmStorageProvider;
  /**
   * These MembersInjector fields are built from the same cached providers as the getters, so an
   * injected receiver, service or helper gets the very instances the getters return.
   */
  private MembersInjector<AlarmBroadcastReceiver> alarmBroadcastReceiverMembersInjector;
  private MembersInjector<GCMIntentService> gCMIntentServiceMembersInjector;
  private MembersInjector<AudioSyncHelper> audioSyncHelperMembersInjector;
  /**
   * Each SpiceManager binding has its own cached provider, so repeated calls to one of the three
   * getters return one object.
   */
  private Provider<SpiceManager> provideSpiceManagerProvider;
  private Provider<SpiceManager> provideUpdateSpiceManagerProvider;
  private Provider<SpiceManager> providePaidChannelsSpiceManagerProvider;

  /**
   * The assert runs only when assertions are enabled. Without it, a null builder would fail with a
   * NullPointerException on the first module field read inside initialize. Only Builder.build
   * calls this constructor, and it passes itself.
   */
  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Typical use is builder().applicationModule(a).bootModule(b).build(); the preferences,
   * environment and data modules may be left out.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Wires every provider exactly once. Java passes a field's current value, not the field, so each
   * provider must be assigned before a later statement passes it to a factory. Moving the
   * provideContextProvider assignment below its users would hand those factories null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // This comes first because almost every later factory receives it.
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);

    // DoubleCheck.provider creates the object lazily on the first get(). It locks so that two
    // threads racing on that first call still get one instance, then returns the cached value. For
    // example, if getCityId() runs twice and the dictionary validator is then created, all three
    // receive the same IntPreference.
    this.provideCityPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideCityPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.providePhoneTimePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvidePhoneTimePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAppLaunchPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAppLaunchPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    // Placed after the city, phone-time and app-launch providers because its factory is passed all
    // three.
    this.provideDictionaryCacheValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvideDictionaryCacheValidatorFactory.create(builder.applicationModule, provideCityPreferenceProvider, providePhoneTimePreferenceProvider, provideAppLaunchPreferenceProvider));

    // Assigned before the recommendation validator on the next statement, which receives it along
    // with the city provider.
    this.provideLastTimeRecommendationWasRequestedPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideLastTimeRecommendationWasRequestedPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideRecomendationCacheValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvideRecomendationCacheValidatorFactory.create(builder.applicationModule, provideCityPreferenceProvider, provideLastTimeRecommendationWasRequestedPreferenceProvider));

    // Assigned before the updates validator that receives it. getUpdatesRequestLastTimePreference
    // later returns this same cached object.
    this.provideUpdateRequestLastTimePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideUpdateRequestLastTimePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideUpdatesCacheValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvideUpdatesCacheValidatorFactory.create(builder.applicationModule, provideCityPreferenceProvider, provideUpdateRequestLastTimePreferenceProvider));

    this.provideAlarmChangedPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAlarmChangedPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAlarmTutorialPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAlarmTutorialPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideDeltaTimePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideDeltaTimePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideRoundedDeltaTimePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideRoundedDeltaTimePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideNeverShowRateAppPreferencesProvider = DoubleCheck.provider(PreferencesModule_ProvideNeverShowRateAppPreferencesFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideSyncCountPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideSyncCountPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    // This factory and the next three receive only the module and no Context. Their values
    // therefore do not go through provideContextProvider.
    this.provideGenreIdForFilterProvider = DoubleCheck.provider(PreferencesModule_ProvideGenreIdForFilterFactory.create(builder.preferencesModule));

    this.provideTimesIdForFilterProvider = DoubleCheck.provider(PreferencesModule_ProvideTimesIdForFilterFactory.create(builder.preferencesModule));

    this.provideTimeoutForFilterProvider = DoubleCheck.provider(PreferencesModule_ProvideTimeoutForFilterFactory.create(builder.preferencesModule));

    this.provideTimeoutForFilterChannelProvider = DoubleCheck.provider(PreferencesModule_ProvideTimeoutForFilterChannelFactory.create(builder.preferencesModule));

    // From here on, most PreferencesModule bindings follow one pattern: the module, the uncached
    // context provider, and a DoubleCheck wrapper around the factory.
    this.provideTimeFilterDataProvider = DoubleCheck.provider(PreferencesModule_ProvideTimeFilterDataFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideTVProgramCreatedFlagToCountBannersProvider = DoubleCheck.provider(PreferencesModule_ProvideTVProgramCreatedFlagToCountBannersFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideCurrentVersionProvider = DoubleCheck.provider(PreferencesModule_ProvideCurrentVersionFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideCurrentSessionProvider = DoubleCheck.provider(PreferencesModule_ProvideCurrentSessionFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAutoExportToCalendarPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAutoExportToCalendarPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideProgramItemAnimationProvider = DoubleCheck.provider(PreferencesModule_ProvideProgramItemAnimationFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideFirstTapOnAcrHasBeenDoneProvider = DoubleCheck.provider(PreferencesModule_ProvideFirstTapOnAcrHasBeenDoneFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideRecognitionPermissionStateProvider = DoubleCheck.provider(PreferencesModule_ProvideRecognitionPermissionStateFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideCalendarPermissionHasStateProvider = DoubleCheck.provider(PreferencesModule_ProvideCalendarPermissionHasStateFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAlarmLastOwnTimePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAlarmLastOwnTimePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideThemeScheduleDataProvider = DoubleCheck.provider(PreferencesModule_ProvideThemeScheduleDataFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideFontSizePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideFontSizePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    // This binding is exposed through getCacheStringPreference, not under a GAID-named getter.
    this.provideGAIDPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideGAIDPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    // This is the one environment binding left uncached, so an orientation answer is never kept
    // between calls.
    this.provideIsLandscapeProvider = EnvironmentModule_ProvideIsLandscapeFactory.create(builder.environmentModule, provideContextProvider);

    // Cached, so the tablet answer from the first get() is reused for the component's lifetime.
    // The same holds for the 10-inch check.
    this.isTabletProvider = DoubleCheck.provider(EnvironmentModule_IsTabletFactory.create(builder.environmentModule, provideContextProvider));

    this.is10InchTabletProvider = DoubleCheck.provider(EnvironmentModule_Is10InchTabletFactory.create(builder.environmentModule, provideContextProvider));

    this.provideAutoDeterminePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAutoDeterminePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideFirstUserPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideFirstUserPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideFirstLaunchPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideFirstLaunchPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    // Uncached, so getResources calls the factory each time.
    this.provideResourcesProvider = ApplicationModule_ProvideResourcesFactory.create(builder.applicationModule);

    // This factory takes only the application module, not the context provider.
    this.provideNetworkStateReceiverProvider = DoubleCheck.provider(ApplicationModule_ProvideNetworkStateReceiverFactory.create(builder.applicationModule));

    // The subject must be assigned before the observable on the next statement, because that
    // factory receives this provider.
    this.provideUserChannelHashSubjectProvider = DoubleCheck.provider(DataModule_ProvideUserChannelHashSubjectFactory.create(builder.dataModule));

    this.provideUserChannelHashObservableProvider = DoubleCheck.provider(DataModule_ProvideUserChannelHashObservableFactory.create(builder.dataModule, provideUserChannelHashSubjectProvider));

    this.provideUpdatedScheduleForDateObservableProvider = DoubleCheck.provider(DataModule_ProvideUpdatedScheduleForDateObservableFactory.create(builder.dataModule));

    this.provideUpdateRecommendationFlagSubjectProvider = DoubleCheck.provider(DataModule_ProvideUpdateRecommendationFlagSubjectFactory.create(builder.dataModule));

    this.provideUpdateShiftTimeFlagSubjectProvider = DoubleCheck.provider(DataModule_ProvideUpdateShiftTimeFlagSubjectFactory.create(builder.dataModule));

    // Among the DataModule bindings, only this one and the channel statistics binding take the
    // context provider; the subjects and the analytic helper are built from the module alone.
    this.provideScreenBannerHistoryProvider = DoubleCheck.provider(DataModule_ProvideScreenBannerHistoryFactory.create(builder.dataModule, provideContextProvider));

    this.provideChannelsStatisticsPreferenceProvider = DoubleCheck.provider(DataModule_ProvideChannelsStatisticsPreferenceFactory.create(builder.dataModule, provideContextProvider));

    this.provideRecommendationAnalyticHelperProvider = DoubleCheck.provider(DataModule_ProvideRecommendationAnalyticHelperFactory.create(builder.dataModule));

    this.provideSignalToReloadScheduleProvider = DoubleCheck.provider(DataModule_ProvideSignalToReloadScheduleFactory.create(builder.dataModule));

    this.provideUpdateAdPurchaseProvider = DoubleCheck.provider(DataModule_ProvideUpdateAdPurchaseFactory.create(builder.dataModule));

    this.provideSignalToReloadAlarmsProvider = DoubleCheck.provider(DataModule_ProvideSignalToReloadAlarmsFactory.create(builder.dataModule));

    this.provideSignalToReloadLikesProvider = DoubleCheck.provider(DataModule_ProvideSignalToReloadLikesFactory.create(builder.dataModule));

    this.provideSignalToReloadPremiereSubsProvider = DoubleCheck.provider(DataModule_ProvideSignalToReloadPremiereSubsFactory.create(builder.dataModule));

    this.provideBadgeCountStreamProvider = DoubleCheck.provider(DataModule_ProvideBadgeCountStreamFactory.create(builder.dataModule));

    this.provideCalendarForceOpenFavoritesProvider = DoubleCheck.provider(DataModule_ProvideCalendarForceOpenFavoritesFactory.create(builder.dataModule));

    // This binding comes from ApplicationModule with no Context argument, unlike the offline
    // preferences that follow.
    this.provideOfflineAlertHasShownProvider = DoubleCheck.provider(ApplicationModule_ProvideOfflineAlertHasShownFactory.create(builder.applicationModule));

    this.provideOfflineStatePreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideOfflineStatePreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideOfflineLastTimeStampPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideOfflineLastTimeStampPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideOfflineCityPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideOfflineCityPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideUpdateScheduleUIObservableProvider = DoubleCheck.provider(DataModule_ProvideUpdateScheduleUIObservableFactory.create(builder.dataModule));

    this.provideFutureCardWasVisitedProvider = DoubleCheck.provider(PreferencesModule_ProvideFutureCardWasVisitedFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideScheduleViewTypeProvider = DoubleCheck.provider(PreferencesModule_ProvideScheduleViewTypeFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideRecommendationIsOnPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideRecommendationIsOnPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideShowImagesIsOnPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideShowImagesIsOnPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideFirstGoIntoOfflineProgrammPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideFirstGoIntoOfflineProgrammPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    // This BoolValue factory receives only the module. The recreate-saved-alarms BoolValue further
    // down does receive the context provider.
    this.provideHasShownOfflineModeProvider = DoubleCheck.provider(PreferencesModule_ProvideHasShownOfflineModeFactory.create(builder.preferencesModule));

    this.provideRateTheAppStateProvider = DoubleCheck.provider(PreferencesModule_ProvideRateTheAppStateFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideCardEnterCounterProvider = DoubleCheck.provider(PreferencesModule_ProvideCardEnterCounterFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAdSettingsProvider = DoubleCheck.provider(PreferencesModule_ProvideAdSettingsFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAdPurchaseStatusPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAdPurchaseStatusPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideSessionForADCounterProvider = DoubleCheck.provider(PreferencesModule_ProvideSessionForADCounterFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideInstallTimestampProvider = DoubleCheck.provider(PreferencesModule_ProvideInstallTimestampFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideChannelsPageVisitTimestampProvider = DoubleCheck.provider(PreferencesModule_ProvideChannelsPageVisitTimestampFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideThemeTutorialShowTimestampProvider = DoubleCheck.provider(PreferencesModule_ProvideThemeTutorialShowTimestampFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideEverVisitChannelsPageProvider = DoubleCheck.provider(PreferencesModule_ProvideEverVisitChannelsPageFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideEverVisitSettingsPageProvider = DoubleCheck.provider(PreferencesModule_ProvideEverVisitSettingsPageFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideEverVisitLightProgramProvider = DoubleCheck.provider(PreferencesModule_ProvideEverVisitLightProgramFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAdInfoDialogVideoCounterProvider = DoubleCheck.provider(PreferencesModule_ProvideAdInfoDialogVideoCounterFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideAdInfoDialogNeverShowPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideAdInfoDialogNeverShowPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideRecreateSavedAlarmsFlagProvider = DoubleCheck.provider(PreferencesModule_ProvideRecreateSavedAlarmsFlagFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideNeedToShowAdFlagPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideNeedToShowAdFlagPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideNeedShowPurchaseAfterFirstStartPreferenceProvider = DoubleCheck.provider(PreferencesModule_ProvideNeedShowPurchaseAfterFirstStartPreferenceFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideNotificationSoundProvider = DoubleCheck.provider(PreferencesModule_ProvideNotificationSoundFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideSignalToReloadPartnersProvider = DoubleCheck.provider(DataModule_ProvideSignalToReloadPartnersFactory.create(builder.dataModule));

    // BootModule is mandatory in build(), so this factory is always given a non-null module.
    this.provideAlarmStorageProvider = DoubleCheck.provider(BootModule_ProvideAlarmStorageFactory.create(builder.bootModule));

    // All three providers this injector needs are assigned earlier in initialize. The notification
    // sound provider is also shared with the GCM service injector.
    this.alarmBroadcastReceiverMembersInjector = AlarmBroadcastReceiver_MembersInjector.create(provideAlarmChangedPreferenceProvider, provideAlarmStorageProvider, provideNotificationSoundProvider);

    // This uses the same cached notification sound preference that getNotificationSoundPreference
    // returns.
    this.gCMIntentServiceMembersInjector = GCMIntentService_MembersInjector.create(provideNotificationSoundProvider);

    // AudioSyncHelper receives the auto-determine preference, the same instance getIsAutoDetermine
    // returns.
    this.audioSyncHelperMembersInjector = AudioSyncHelper_MembersInjector.create(provideAutoDeterminePreferenceProvider);

    // Each of these three SpiceManager factories gets the application module and the context
    // provider, and each result is cached separately.
    this.provideSpiceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideSpiceManagerFactory.create(builder.applicationModule, provideContextProvider));

    this.provideUpdateSpiceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideUpdateSpiceManagerFactory.create(builder.applicationModule, provideContextProvider));

    this.providePaidChannelsSpiceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidePaidChannelsSpiceManagerFactory.create(builder.applicationModule, provideContextProvider));
  }

  /**
   * Every getter below only calls get() on its provider. For a cached provider, the first call
   * anywhere creates the object and later calls return it.
   */
  @Override
  public DictionaryCacheValidator getDictionaryCacheValidator() {  
    return provideDictionaryCacheValidatorProvider.get();
  }

  @Override
  public RecommendationValidator getRecommendationCacheValidator() {  
    return provideRecomendationCacheValidatorProvider.get();
  }

  @Override
  public UpdatesCacheValidator getUpdatesCacheValidator() {  
    return provideUpdatesCacheValidatorProvider.get();
  }

  /**
   * This returns the same IntPreference instance that was handed to the dictionary, recommendation
   * and updates validators.
   */
  @Override
  public IntPreference getCityId() {  
    return provideCityPreferenceProvider.get();
  }

  @Override
  public StringPreference getPhoneTime() {  
    return providePhoneTimePreferenceProvider.get();
  }

  @Override
  public BooleanPreference getAppLaunch() {  
    return provideAppLaunchPreferenceProvider.get();
  }

  @Override
  public LongPreference getLastTimeRecommendationWasRequested() {  
    return provideLastTimeRecommendationWasRequestedPreferenceProvider.get();
  }

  @Override
  public BooleanPreference getAlarmChanged() {  
    return provideAlarmChangedPreferenceProvider.get();
  }

  /**
   * The method name is kept as the interface declares it. It reads
   * provideAlarmTutorialPreferenceProvider.
   */
  @Override
  public BooleanPreference getAlarmTutorualTablet() {  
    return provideAlarmTutorialPreferenceProvider.get();
  }

  @Override
  public LongPreference getDeltaTime() {  
    return provideDeltaTimePreferenceProvider.get();
  }

  @Override
  public LongPreference getRoundedDeltaTime() {  
    return provideRoundedDeltaTimePreferenceProvider.get();
  }

  @Override
  public BooleanPreference getNeverShowRateApp() {  
    return provideNeverShowRateAppPreferencesProvider.get();
  }

  @Override
  public IntPreference getSyncCount() {  
    return provideSyncCountPreferenceProvider.get();
  }

  @Override
  public IntValue getGenreIdForFilter() {  
    return provideGenreIdForFilterProvider.get();
  }

  @Override
  public IntValue getTimesIdForFilter() {  
    return provideTimesIdForFilterProvider.get();
  }

  @Override
  public TimeoutValue getTimeoutForFilter() {  
    return provideTimeoutForFilterProvider.get();
  }

  @Override
  public TimeoutValue getTimeoutForFilterChannel() {  
    return provideTimeoutForFilterChannelProvider.get();
  }

  @Override
  public TimeFilterPreference getTimeFilterData() {  
    return provideTimeFilterDataProvider.get();
  }

  @Override
  public BooleanPreference getTvProgramCreatedFlagToCountBanners() {  
    return provideTVProgramCreatedFlagToCountBannersProvider.get();
  }

  @Override
  public IntPreference getCurrentVersion() {  
    return provideCurrentVersionProvider.get();
  }

  @Override
  public StringPreference getCurrentSession() {  
    return provideCurrentSessionProvider.get();
  }

  @Override
  public LongPreference getAutoExportToCalendar() {  
    return provideAutoExportToCalendarPreferenceProvider.get();
  }

  @Override
  public BooleanPreference getProgramItemAnimation() {  
    return provideProgramItemAnimationProvider.get();
  }

  @Override
  public BooleanPreference getFirstTapOnAcrHasBeenDone() {  
    return provideFirstTapOnAcrHasBeenDoneProvider.get();
  }

  @Override
  public PermissionStatePreference getRecognitionPermissionState() {  
    return provideRecognitionPermissionStateProvider.get();
  }

  @Override
  public PermissionStatePreference getCalendarPermissionState() {  
    return provideCalendarPermissionHasStateProvider.get();
  }

  @Override
  public IntPreference getAlarmLastOwnTimePreference() {  
    return provideAlarmLastOwnTimePreferenceProvider.get();
  }

  @Override
  public ThemeSchedulePreference getThemeScheduleData() {  
    return provideThemeScheduleDataProvider.get();
  }

  @Override
  public IntPreference getFontSizePreference() {  
    return provideFontSizePreferenceProvider.get();
  }

  /**
   * This returns the GAID preference binding.
   */
  @Override
  public CacheStringPreference getCacheStringPreference() {  
    return provideGAIDPreferenceProvider.get();
  }

  /**
   * Converts the provider's Boolean to a primitive boolean, so a null from the factory would throw
   * a NullPointerException here.
   */
  @Override
  public boolean getIsLandscape() {  
    return provideIsLandscapeProvider.get();
  }

  /**
   * Unlike getIsLandscape, the value is cached after the first call.
   */
  @Override
  public boolean getIsTablet() {  
    return isTabletProvider.get();
  }

  @Override
  public boolean getIs10Inch() {  
    return is10InchTabletProvider.get();
  }

  @Override
  public BooleanPreference getIsAutoDetermine() {  
    return provideAutoDeterminePreferenceProvider.get();
  }

  @Override
  public BooleanPreference getFirstUser() {  
    return provideFirstUserPreferenceProvider.get();
  }

  @Override
  public BooleanPreference getFirstLaunch() {  
    return provideFirstLaunchPreferenceProvider.get();
  }

  /**
   * Uncached, so each call reaches the factory again.
   */
  @Override
  public Resources getResources() {  
    return provideResourcesProvider.get();
  }

  @Override
  public Observable<Boolean> getNetworkState() {  
    return provideNetworkStateReceiverProvider.get();
  }

  /**
   * This observable was built with the same cached subject that getUserChangedChannelsSubject
   * returns.
   */
  @Override
  public Observable<Long> getUserChangedChannelsObservable() {  
    return provideUserChannelHashObservableProvider.get();
  }

  @Override
  public BehaviorSubject<Long> getUpdatedScheduleForDate() {  
    return provideUpdatedScheduleForDateObservableProvider.get();
  }

  /**
   * This hands out the cached subject itself, so callers can push values into it.
   */
  @Override
  public BehaviorSubject<Long> getUserChangedChannelsSubject() {  
    return provideUserChannelHashSubjectProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getUpdateRecommendationFlagSubject() {  
    return provideUpdateRecommendationFlagSubjectProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getUpdateShiftTimeFlagSubject() {  
    return provideUpdateShiftTimeFlagSubjectProvider.get();
  }

  @Override
  public ScreenBannerHistoryPreference getScreenBannerHistory() {  
    return provideScreenBannerHistoryProvider.get();
  }

  @Override
  public ChannelsStatisticsPreference getChannelsStatisticsPreference() {  
    return provideChannelsStatisticsPreferenceProvider.get();
  }

  @Override
  public RecommendationAnalyticHelper getRecommendationAnalyticHelper() {  
    return provideRecommendationAnalyticHelperProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getSignalToReloadSchedule() {  
    return provideSignalToReloadScheduleProvider.get();
  }

  @Override
  public BehaviorSubject<AdPurchaseStatus> getUpdateAdPurchase() {  
    return provideUpdateAdPurchaseProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getSignalToReloadAlarms() {  
    return provideSignalToReloadAlarmsProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getSignalToReloadLikes() {  
    return provideSignalToReloadLikesProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getSignalToReloadPremiereSubs() {  
    return provideSignalToReloadPremiereSubsProvider.get();
  }

  @Override
  public BehaviorSubject<Integer> getBadgeCountStream() {  
    return provideBadgeCountStreamProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getCalendarForceOpenFavorites() {  
    return provideCalendarForceOpenFavoritesProvider.get();
  }

  /**
   * This flag is an ApplicationModule binding, not a preference binding.
   */
  @Override
  public BoolValue getOfflineAlertHasShown() {  
    return provideOfflineAlertHasShownProvider.get();
  }

  @Override
  public IntPreference getOfflineState() {  
    return provideOfflineStatePreferenceProvider.get();
  }

  @Override
  public LongPreference getOfflineLastTimeStamp() {  
    return provideOfflineLastTimeStampPreferenceProvider.get();
  }

  @Override
  public IntPreference getOfflineCity() {  
    return provideOfflineCityPreferenceProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getUpdateScheduleUI() {  
    return provideUpdateScheduleUIObservableProvider.get();
  }

  @Override
  public BooleanPreference getFutureCardWasVisited() {  
    return provideFutureCardWasVisitedProvider.get();
  }

  @Override
  public IntPreference getScheduleViewType() {  
    return provideScheduleViewTypeProvider.get();
  }

  @Override
  public BooleanPreference getRecommendationIsOn() {  
    return provideRecommendationIsOnPreferenceProvider.get();
  }

  @Override
  public BooleanPreference getShowImagesIsOn() {  
    return provideShowImagesIsOnPreferenceProvider.get();
  }

  @Override
  public BooleanPreference getFirstGoIntoOfflineProgrammPreference() {  
    return provideFirstGoIntoOfflineProgrammPreferenceProvider.get();
  }

  /**
   * This is the same LongPreference object the updates cache validator was built with.
   */
  @Override
  public LongPreference getUpdatesRequestLastTimePreference() {  
    return provideUpdateRequestLastTimePreferenceProvider.get();
  }

  @Override
  public BoolValue getHasShownOfflineMode() {  
    return provideHasShownOfflineModeProvider.get();
  }

  @Override
  public CacheIntPreference getRateTheAppState() {  
    return provideRateTheAppStateProvider.get();
  }

  @Override
  public IntPreference getCardEnterCounter() {  
    return provideCardEnterCounterProvider.get();
  }

  @Override
  public AdSettingsPreference getAdSettings() {  
    return provideAdSettingsProvider.get();
  }

  @Override
  public AdPurchaseStatusPreference getAdPurchaseStatusPreference() {  
    return provideAdPurchaseStatusPreferenceProvider.get();
  }

  @Override
  public IntPreference getSessionForADCounter() {  
    return provideSessionForADCounterProvider.get();
  }

  @Override
  public LongPreference getInstallTimestamp() {  
    return provideInstallTimestampProvider.get();
  }

  @Override
  public LongPreference getChannelsPageVisitTimestamp() {  
    return provideChannelsPageVisitTimestampProvider.get();
  }

  @Override
  public LongPreference getThemeTutorialShowTimestamp() {  
    return provideThemeTutorialShowTimestampProvider.get();
  }

  @Override
  public BooleanPreference getEverVisitChannelsPage() {  
    return provideEverVisitChannelsPageProvider.get();
  }

  @Override
  public BooleanPreference getEverVisitSettingsPage() {  
    return provideEverVisitSettingsPageProvider.get();
  }

  @Override
  public BooleanPreference getEverVisitLightProgram() {  
    return provideEverVisitLightProgramProvider.get();
  }

  @Override
  public IntPreference getAdInfoDialogVideoCounter() {  
    return provideAdInfoDialogVideoCounterProvider.get();
  }

  @Override
  public BooleanPreference getAdInfoDialogNeverShowPreference() {  
    return provideAdInfoDialogNeverShowPreferenceProvider.get();
  }

  /**
   * Cached, so every caller sees one flag object.
   */
  @Override
  public BoolValue getRecreateSavedAlarmsFlag() {  
    return provideRecreateSavedAlarmsFlagProvider.get();
  }

  @Override
  public BooleanPreference getNeedToShowAdFlagPreference() {  
    return provideNeedToShowAdFlagPreferenceProvider.get();
  }

  @Override
  public BooleanPreference getNeedShowPurchaseAfterFirstStartPreference() {  
    return provideNeedShowPurchaseAfterFirstStartPreferenceProvider.get();
  }

  /**
   * This is the same StringPreference instance injected into AlarmBroadcastReceiver and
   * GCMIntentService.
   */
  @Override
  public StringPreference getNotificationSoundPreference() {  
    return provideNotificationSoundProvider.get();
  }

  @Override
  public BehaviorSubject<Boolean> getSignalToReloadPartners() {  
    return provideSignalToReloadPartnersProvider.get();
  }

  /**
   * Sets the receiver's fields by calling get() on the injector's providers. Because those
   * providers are cached, every injected receiver gets the same alarm storage and preference
   * objects.
   */
  @Override
  public void inject(AlarmBroadcastReceiver alarmBroadcastReceiver) {  
    alarmBroadcastReceiverMembersInjector.injectMembers(alarmBroadcastReceiver);
  }

  /**
   * Injects the notification sound preference into the service.
   */
  @Override
  public void inject(GCMIntentService gCMIntentService) {  
    gCMIntentServiceMembersInjector.injectMembers(gCMIntentService);
  }

  /**
   * Injects the auto-determine preference into the helper.
   */
  @Override
  public void inject(AudioSyncHelper audioSyncHelper) {  
    audioSyncHelperMembersInjector.injectMembers(audioSyncHelper);
  }

  /**
   * Uncached, so each call goes back to ApplicationModule.
   */
  @Override
  public Context getContext() {  
    return provideContextProvider.get();
  }

  /**
   * Each SpiceManager getter reads its own cached provider.
   */
  @Override
  public SpiceManager getSpiceManager() {  
    return provideSpiceManagerProvider.get();
  }

  @Override
  public SpiceManager getUpdateSpiceManager() {  
    return provideUpdateSpiceManagerProvider.get();
  }

  @Override
  public SpiceManager getPaidChannelsSpiceManager() {  
    return providePaidChannelsSpiceManagerProvider.get();
  }

  /**
   * This is the same AlarmStorage instance that inject puts into AlarmBroadcastReceiver.
   */
  @Override
  public AlarmStorage getAlarmStorage() {  
    return provideAlarmStorageProvider.get();
  }

  /**
   * Collects the modules before the component is created. Its constructor is private, so builder()
   * is the only way to obtain one.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private PreferencesModule preferencesModule;
    private EnvironmentModule environmentModule;
    private DataModule dataModule;
    private BootModule bootModule;
    
    private Builder() {  
    }
    
    /**
     * Only applicationModule and bootModule are required; a missing one throws
     * IllegalStateException naming the module's class. The defaults are written back into the
     * builder's fields, so a second build() reuses the same default module objects. For example,
     * builder().applicationModule(a).build() fills in the three defaults and then throws, because
     * bootModule is still null.
     */
    public ApplicationComponent build() {  
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // This default and the next two are built with no-argument constructors whenever the caller
      // did not set them.
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (environmentModule == null) {
        this.environmentModule = new EnvironmentModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      // The boot module is checked only after the defaults are assigned, so a failed build still
      // leaves those defaults in the builder.
      if (bootModule == null) {
        throw new IllegalStateException(BootModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
    
    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a module cannot be
     * cleared back to unset. Calling the setter again replaces the earlier module.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {  
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
    
    /**
     * Optional; if this is never called, build() uses a new PreferencesModule.
     */
    public Builder preferencesModule(PreferencesModule preferencesModule) {  
      this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
      return this;
    }
    
    /**
     * Optional; if this is never called, build() uses a new EnvironmentModule.
     */
    public Builder environmentModule(EnvironmentModule environmentModule) {  
      this.environmentModule = Preconditions.checkNotNull(environmentModule);
      return this;
    }
    
    /**
     * Optional; if this is never called, build() uses a new DataModule.
     */
    public Builder dataModule(DataModule dataModule) {  
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
    
    @Deprecated
    public Builder cacheModule(CacheModule cacheModule) {  
      Preconditions.checkNotNull(cacheModule);
      return this;
    }
    
    /**
     * Required. build() throws IllegalStateException if this was never called.
     */
    public Builder bootModule(BootModule bootModule) {  
      this.bootModule = Preconditions.checkNotNull(bootModule);
      return this;
    }
  }
}
