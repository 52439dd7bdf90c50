/*
 * Wires the activity-level object graph. An ActivityModule, three optional modules and a parent
 * ApplicationComponent become providers for models, helpers and shared reactive streams, and those
 * providers become one MembersInjector per screen or dialog type. Builder checks the two required
 * inputs and fills in default modules, then the private constructor runs initialize followed by
 * initialize2, which together assign every field in dependency order. Parent-backed providers are
 * anonymous Factory objects that ask the parent again on each get() and reject null. After
 * construction the getters call providers, and every inject overload except the
 * ReportAboutChannelActivity one hands its argument to the injector field built for that type.
 */
package com.galvadex.telefm.injection;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.MainActivity_MembersInjector;
import com.galvadex.telefm.ui.alarm.AlarmDialog;
import com.galvadex.telefm.ui.alarm.AlarmDialog_MembersInjector;
import com.galvadex.telefm.ui.alarm.AlarmStorage;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.calendar.CalendarFragment;
import com.galvadex.telefm.ui.calendar.CalendarFragment_MembersInjector;
import com.galvadex.telefm.ui.channel.DisabledChannelActivity;
import com.galvadex.telefm.ui.channel.DisabledChannelActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsActivity;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsFragment;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsFragment_MembersInjector;
import com.galvadex.telefm.ui.channel.browse.PackagesFragment;
import com.galvadex.telefm.ui.channel.browse.PackagesFragment_MembersInjector;
import com.galvadex.telefm.ui.channel.browse.ProvidersActivity;
import com.galvadex.telefm.ui.channel.browse.ProvidersActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.browse.ProvidersFragment;
import com.galvadex.telefm.ui.channel.browse.ProvidersFragment_MembersInjector;
import com.galvadex.telefm.ui.channel.paid.BuyChannelsActivity;
import com.galvadex.telefm.ui.channel.paid.BuyChannelsActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.paid.MiTryStreamActivity;
import com.galvadex.telefm.ui.channel.paid.MiTryStreamActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleModule;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleModule_ProvideUiHelperFactory;
import com.galvadex.telefm.ui.channel.schedule.UiHelper;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragment;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragment_MembersInjector;
import com.galvadex.telefm.ui.channel.user.UserChannelsActivity;
import com.galvadex.telefm.ui.channel.user.UserChannelsActivity_MembersInjector;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment_MembersInjector;
import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.partners.PackageChannelListActivity;
import com.galvadex.telefm.ui.partners.PackageChannelListActivity_MembersInjector;
import com.galvadex.telefm.ui.partners.PartnerInfoActivity;
import com.galvadex.telefm.ui.partners.PartnerInfoActivity_MembersInjector;
import com.galvadex.telefm.ui.partners.PartnerPackagesForChannelActivity;
import com.galvadex.telefm.ui.partners.PartnerPackagesForChannelActivity_MembersInjector;
import com.galvadex.telefm.ui.partners.packagesforchannel.PackagesForChannelFragment;
import com.galvadex.telefm.ui.partners.packagesforchannel.PackagesForChannelFragment_MembersInjector;
import com.galvadex.telefm.ui.popular.PopularActivity;
import com.galvadex.telefm.ui.popular.PopularActivity_MembersInjector;
import com.galvadex.telefm.ui.premiere.PremieresActivity;
import com.galvadex.telefm.ui.premiere.PremieresActivity_MembersInjector;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.program.CardActivity_MembersInjector;
import com.galvadex.telefm.ui.recognize.ReportAboutChannelActivity;
import com.galvadex.telefm.ui.recognize.ReportAboutChannelFragment;
import com.galvadex.telefm.ui.recognize.ReportAboutChannelFragment_MembersInjector;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment_MembersInjector;
import com.galvadex.telefm.ui.schedule.ScheduleFragment;
import com.galvadex.telefm.ui.schedule.ScheduleFragment_MembersInjector;
import com.galvadex.telefm.ui.schedule.lighttype.LightTypeScheduleFragment;
import com.galvadex.telefm.ui.schedule.lighttype.LightTypeScheduleFragment_MembersInjector;
import com.galvadex.telefm.ui.search.AbridgedFragment;
import com.galvadex.telefm.ui.search.AbridgedFragment_MembersInjector;
import com.galvadex.telefm.ui.search.FragmentSearchBase;
import com.galvadex.telefm.ui.search.FragmentSearchBase_MembersInjector;
import com.galvadex.telefm.ui.search.SearchActivity;
import com.galvadex.telefm.ui.search.SearchActivity_MembersInjector;
import com.galvadex.telefm.ui.search.SearchModule;
import com.galvadex.telefm.ui.search.SearchModule_ProvideSectionLimitFactory;
import com.galvadex.telefm.ui.settings.CityListFragment;
import com.galvadex.telefm.ui.settings.CityListFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SettingsFragment;
import com.galvadex.telefm.ui.settings.SettingsFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SettingsActivity;
import com.galvadex.telefm.ui.settings.SettingsActivity_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsActivity;
import com.galvadex.telefm.ui.settings.SubSettingsActivity_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsAddToCalendarFragment;
import com.galvadex.telefm.ui.settings.SubSettingsAddToCalendarFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsAutoRecognitionFragment;
import com.galvadex.telefm.ui.settings.SubSettingsAutoRecognitionFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsFontSizeFragment;
import com.galvadex.telefm.ui.settings.SubSettingsFontSizeFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsPickSoundFragment;
import com.galvadex.telefm.ui.settings.SubSettingsPickSoundFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsProgramViewFragment;
import com.galvadex.telefm.ui.settings.SubSettingsProgramViewFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsRecommendationFragment;
import com.galvadex.telefm.ui.settings.SubSettingsRecommendationFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsShiftTimeFragment;
import com.galvadex.telefm.ui.settings.SubSettingsShiftTimeFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsShowImagesFragment;
import com.galvadex.telefm.ui.settings.SubSettingsShowImagesFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsSubscriptionsFragment;
import com.galvadex.telefm.ui.settings.SubSettingsSubscriptionsFragment_MembersInjector;
import com.galvadex.telefm.ui.settings.SubSettingsThemeScheduleFragment;
import com.galvadex.telefm.ui.settings.SubSettingsThemeScheduleFragment_MembersInjector;
import com.galvadex.telefm.ui.start_screens.BootstrapActivity;
import com.galvadex.telefm.ui.start_screens.BootstrapActivity_MembersInjector;
import com.galvadex.telefm.ui.start_screens.ChannelTutorialActivity;
import com.galvadex.telefm.ui.start_screens.ChannelTutorialActivity_MembersInjector;
import com.galvadex.telefm.ui.start_screens.CityTutorialActivity;
import com.galvadex.telefm.ui.start_screens.CityTutorialActivity_MembersInjector;
import com.galvadex.telefm.ui.start_screens.UserChannelsTutorialActivity;
import com.galvadex.telefm.ui.start_screens.UserChannelsTutorialActivity_MembersInjector;
import com.galvadex.telefm.ui.start_screens.WelcomeActivity;
import com.galvadex.telefm.ui.start_screens.WelcomeActivity_MembersInjector;
import com.galvadex.telefm.ui.video.ExoPlayerActivity;
import com.galvadex.telefm.ui.video.ExoPlayerActivity_MembersInjector;
import com.galvadex.telefm.ui.video.NativeVideoPlayerActivity;
import com.galvadex.telefm.ui.video.NativeVideoPlayerActivity_MembersInjector;
import com.galvadex.telefm.ui.video.TvizExoPlayerActivity;
import com.galvadex.telefm.ui.video.TvizExoPlayerActivity_MembersInjector;
import com.galvadex.telefm.ui.video.VideoPlayerBaseActivity;
import com.galvadex.telefm.ui.video.VideoPlayerBaseActivity_MembersInjector;
import com.galvadex.telefm.ui.web.BrowserActivity;
import com.galvadex.telefm.ui.web.BrowserActivity_MembersInjector;
import com.galvadex.telefm.util.dialog.NotificationDialog;
import com.galvadex.telefm.util.dialog.NotificationDialog_MembersInjector;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.dialog.PurchaseDialog_MembersInjector;
import com.galvadex.telefm.util.dialog.RestorePurchaseDialog;
import com.galvadex.telefm.util.dialog.RestorePurchaseDialog_MembersInjector;
import com.galvadex.telefm.util.dialog.SyncDialog;
import com.galvadex.telefm.util.dialog.SyncDialog_MembersInjector;
import com.galvadex.telefm.util.dialog.purchaseinfo.PurchaseInfoHelper;
import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppHelper;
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
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.bundle.IntValue;
import com.octo.android.robospice.SpiceManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Component for activity-level objects, built on a parent ApplicationComponent. Everything the
 * parent exposes is wrapped in a Factory that forwards to it. Models and helpers come from module
 * factories, and all wiring happens once, in the constructor.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * None of these fields can be final. Java allows a final field to be assigned only in a
   * constructor or initializer, not in a method the constructor calls. Each one is set exactly
   * once, in initialize or initialize2, and never reassigned.
   */
  private Provider<Activity> provideActivityProvider;
  /**
   * General request manager from the parent. Ten model factories receive it. The paid-channels and
   * update managers below share its SpiceManager type, so only the field named at each call site
   * decides which manager a model is built on. Reading the wrong one still compiles.
   */
  private Provider<SpiceManager> getSpiceManagerProvider;
  /**
   * City id preference from the parent, passed to most model factories and to many injectors. It
   * has the same IntPreference type as schedule view type, ad session counter, font size and
   * several counters, so argument position alone keeps them apart in each create call.
   */
  private Provider<IntPreference> getCityIdProvider;
  /**
   * Network state stream from the parent. It feeds the exception handler factory and most model
   * factories. It also goes to the injectors of MainActivity, the three tutorials, welcome,
   * channel schedule, day schedule and the native video player.
   */
  private Provider<Observable<Boolean>> getNetworkStateProvider;
  /**
   * Exception handler from ActivityModule, built on the network state. Every model factory except
   * the channel provider, paid channel and sponsor ones takes it, and so do most activity
   * injectors. getExceptionManager returns the same provider's value under the ExceptionManager
   * type.
   */
  private Provider<ExceptionManager> provideExceptionHandlerProvider;
  /**
   * Parent validator read only by the regular and update dictionary model factories.
   */
  private Provider<DictionaryCacheValidator> getDictionaryCacheValidatorProvider;
  /**
   * Writable Long subject for user channel changes, passed to both dictionary models and the
   * channel model. Screens that only listen receive getUserChangedChannelsObservableProvider
   * instead. That is a separate parent getter typed Observable<Long>, so the two fields are not
   * interchangeable.
   */
  private Provider<BehaviorSubject<Long>> getUserChangedChannelsSubjectProvider;
  /**
   * Second SpiceManager from the parent. Only the paid channel model factory takes it, as the
   * argument right after the general manager.
   */
  private Provider<SpiceManager> getPaidChannelsSpiceManagerProvider;
  /**
   * String cache preference. It is the last argument of every ModelModule factory call except the
   * channel provider one. The MainActivity and welcome injectors also take it.
   */
  private Provider<CacheStringPreference> getCacheStringPreferenceProvider;
  /**
   * Dictionary model on the general spice manager. Nine model factories, from network to city, are
   * built on it, so it must be assigned before all of them. Most screen injectors take it as well.
   */
  private Provider<DictionaryModel> provideDictionaryModelProvider;
  /**
   * Recommendation on/off flag. The network and channel model factories read it, and so do the day
   * schedule, settings and recommendation settings injectors.
   */
  private Provider<BooleanPreference> getRecommendationIsOnProvider;
  /**
   * Parent validator consumed only by the network model factory.
   */
  private Provider<UpdatesCacheValidator> getUpdatesCacheValidatorProvider;
  /**
   * Network model built on the dictionary model. The injectors for MainActivity, search, card,
   * settings, channel schedule, browse channels, providers, the two purchase dialogs and the video
   * players take it.
   */
  private Provider<NetworkModel> provideNetworkModelProvider;
  /**
   * Parent Context. The channel provider factory is its only consumer in this component.
   */
  private Provider<Context> getContextProvider;
  /**
   * Channel provider built from the Context. Both schedule models take it, and getChannelProvider
   * exposes it.
   */
  private Provider<ChannelProvider> provideChannelProvider;
  /**
   * Regular schedule model, returned by getProgramModel. The day schedule, light schedule and
   * channel schedule injectors take this one, and no injector takes the update variant.
   */
  private Provider<ScheduleModel> provideTvProgramModelProvider;
  /**
   * Validator consumed only by the recommendation model factory.
   */
  private Provider<RecommendationValidator> getRecommendationCacheValidatorProvider;
  /**
   * Boolean subject for recommendation updates, shared by the recommendation model, the day
   * schedule fragment and the settings fragment.
   */
  private Provider<BehaviorSubject<Boolean>> getUpdateRecommendationFlagSubjectProvider;
  /**
   * Recommendation model. The day schedule and recommendation settings injectors take it, and
   * getRecommendationModel returns it.
   */
  private Provider<RecommendationModel> provideRecommendationModelProvider;
  /**
   * Third SpiceManager from the parent, used only by the update schedule model and the update
   * dictionary model.
   */
  private Provider<SpiceManager> getUpdateSpiceManagerProvider;
  /**
   * Update schedule model. getUpdateProgramModel is the only place in this component that reads
   * it.
   */
  private Provider<ScheduleModel> provideUpdateTvProgramModelProvider;
  /**
   * Alarm model. The alarm dialog and card injectors take it, and getAlarmModel returns it.
   */
  private Provider<AlarmModel> provideAlarmModelProvider;
  /**
   * Calendar model, read by the calendar fragment injector and getCalendarModel.
   */
  private Provider<CalendarModel> provideCalendarModelProvider;
  /**
   * Boolean subject for shift time updates, read by the channel model factory and the settings
   * fragment injector.
   */
  private Provider<BehaviorSubject<Boolean>> getUpdateShiftTimeFlagSubjectProvider;
  private Provider<DictionaryModel> provideUpdateDictionaryModelProvider;
  private Provider<PaidChannelModel> providePaidChannelModelProvider;
  private Provider<RateTheAppHelper> provideRateTheAppHelperProvider;
  private Provider<PurchaseInfoHelper> providePurchaseInfoHelperHelperProvider;
  /**
   * Boolean providers backing the primitive getIsLandscape, getIsTablet and getIs10Inch getters.
   * They unbox on every call.
   */
  private Provider<Boolean> getIsLandscapeProvider;
  /**
   * Tablet flag from the parent. Besides getIsTablet it feeds UiHelper and the search section
   * limit. It also goes to the schedule, channel schedule, card, browse channels, providers and
   * packages injectors.
   */
  private Provider<Boolean> getIsTabletProvider;
  /**
   * 10-inch flag. Apart from getIs10Inch, only the schedule fragment injector takes it.
   */
  private Provider<Boolean> getIs10InchProvider;
  /**
   * Alarm reload signal, shared by the alarm dialog, card and calendar fragment injectors and by
   * getSignalToReloadAlarms.
   */
  private Provider<BehaviorSubject<Boolean>> getSignalToReloadAlarmsProvider;
  /**
   * Likes reload signal, read by the card and calendar fragment injectors and by its getter.
   */
  private Provider<BehaviorSubject<Boolean>> getSignalToReloadLikesProvider;
  /**
   * Premiere subscription reload signal, read by the card and calendar fragment injectors and by
   * its getter.
   */
  private Provider<BehaviorSubject<Boolean>> getSignalToReloadPremiereSubsProvider;
  /**
   * This field is assigned in initialize2, not initialize, so it is still null while initialize
   * runs. An injector built in initialize that needs the ad purchase stream would capture null
   * unless this assignment moves up as well.
   */
  private Provider<BehaviorSubject<AdPurchaseStatus>> getUpdateAdPurchaseProvider;
  private Provider<SponsorModel> provideSponsorModelProvider;
  /**
   * Integer subject for a badge count. Both dictionary models, MainActivity, the calendar fragment
   * and getBadgeCountStream all read this one provider.
   */
  private Provider<BehaviorSubject<Integer>> getBadgeCountStreamProvider;
  /**
   * Boolean subject read by the MainActivity and calendar fragment injectors and by its getter.
   */
  private Provider<BehaviorSubject<Boolean>> getCalendarForceOpenFavoritesProvider;
  /**
   * Ad settings preference, taken by the navigation controller and the MainActivity and channel
   * schedule injectors. The video base, Exo, MiTryStream and TvizExo injectors take it too. In
   * each of those argument lists it sits directly before getSessionForADCounterProvider.
   */
  private Provider<AdSettingsPreference> getAdSettingsProvider;
  /**
   * Ad session counter. It is an IntPreference like city id and schedule view type, which appear
   * beside it in the channel schedule list, so their positions must match that create signature.
   */
  private Provider<IntPreference> getSessionForADCounterProvider;
  /**
   * Show-ad flag, read by both dictionary model factories and the navigation controller factory.
   */
  private Provider<BooleanPreference> getNeedToShowAdFlagPreferenceProvider;
  /**
   * Navigation controller from ActivityModule, built on the three ad-related preferences. Dialogs,
   * schedule, search, settings, card and partner screens all receive this same provider.
   */
  private Provider<NavigationController> provideNavigationControllerProvider;
  /**
   * Parent Resources, read only by getResources.
   */
  private Provider<Resources> getResourcesProvider;
  /**
   * Schedule UI update subject, passed to the alarm dialog and to both DayScheduleFragment
   * injectors.
   */
  private Provider<BehaviorSubject<Boolean>> getUpdateScheduleUIProvider;
  /**
   * Auto-export setting, a LongPreference. The alarm dialog, settings, add-to-calendar settings
   * and calendar fragment injectors read it.
   */
  private Provider<LongPreference> getAutoExportToCalendarProvider;
  /**
   * Alarm storage. The alarm dialog injector is its only consumer, as it is for the alarm last own
   * time preference below.
   */
  private Provider<AlarmStorage> getAlarmStorageProvider;
  private Provider<IntPreference> getAlarmLastOwnTimePreferenceProvider;
  /**
   * UiHelper from ChannelScheduleModule, built in initialize2 from the activity and the tablet
   * flag. Only the channel schedule injector takes it.
   */
  private Provider<UiHelper> provideUiHelperProvider;
  private Provider<TutorialManager> provideTutorialManagerProvider;
  /**
   * Alarm dialog injector, the first injector assigned in initialize, once its seven providers
   * exist.
   */
  private MembersInjector<AlarmDialog> alarmDialogMembersInjector;
  /**
   * Channel model. Dialog, schedule, search, settings, card, tutorial, payment and partner
   * injectors take it, and getChannelModel returns it.
   */
  private Provider<ChannelModel> provideChannelModelProvider;
  private MembersInjector<TitleDialogFragment> titleDialogFragmentMembersInjector;
  /**
   * Auto-determine flag, read by the sync dialog, MainActivity, settings and auto-recognition
   * settings injectors.
   */
  private Provider<BooleanPreference> getIsAutoDetermineProvider;
  private MembersInjector<SyncDialog> syncDialogMembersInjector;
  private MembersInjector<NotificationDialog> notificationDialogMembersInjector;
  /**
   * Flag read only by the day schedule and schedule fragment injectors.
   */
  private Provider<BooleanPreference> getTvProgramCreatedFlagToCountBannersProvider;
  /**
   * Schedule reload signal. More injectors take it than any other BehaviorSubject<Boolean> here:
   * schedule screens, MainActivity, the sub-settings, payment, purchase and partner screens.
   */
  private Provider<BehaviorSubject<Boolean>> getSignalToReloadScheduleProvider;
  /**
   * Analytic helper from the parent. The day schedule fragment injector is its only consumer.
   */
  private Provider<RecommendationAnalyticHelper> getRecommendationAnalyticHelperProvider;
  /**
   * Read-only Long stream of user channel changes, taken by the day schedule, light schedule,
   * schedule and user channels fragment injectors.
   */
  private Provider<Observable<Long>> getUserChangedChannelsObservableProvider;
  /**
   * Rounded delta time preference, read by both dictionary models, the network model and the card
   * injector.
   */
  private Provider<LongPreference> getRoundedDeltaTimeProvider;
  /**
   * Screen banner history, read by both dictionary models and by the MainActivity and channel
   * schedule injectors.
   */
  private Provider<ScreenBannerHistoryPreference> getScreenBannerHistoryProvider;
  /**
   * Long subject for the updated schedule date, passed to both dictionary models and to the day
   * and light schedule injectors.
   */
  private Provider<BehaviorSubject<Long>> getUpdatedScheduleForDateProvider;
  /**
   * Injector for the imported ui.schedule DayScheduleFragment, built from eighteen providers.
   */
  private MembersInjector<DayScheduleFragment> dayScheduleFragmentMembersInjector;
  /**
   * Schedule view type preference, read by the day schedule, MainActivity, channel schedule, list
   * day schedule and program view settings injectors.
   */
  private Provider<IntPreference> getScheduleViewTypeProvider;
  /**
   * Show-images flag, read by the day schedule, settings and show-images settings injectors.
   */
  private Provider<BooleanPreference> getShowImagesIsOnProvider;
  /**
   * Flag read by the light schedule and settings fragment injectors.
   */
  private Provider<BooleanPreference> getEverVisitLightProgramProvider;
  private MembersInjector<LightTypeScheduleFragment> lightTypeScheduleFragmentMembersInjector;
  /**
   * Genre filter value. This and the times filter below form the IntValue pair that both the
   * schedule fragment and channel schedule injectors take, with genre first.
   */
  private Provider<IntValue> getGenreIdForFilterProvider;
  private Provider<IntValue> getTimesIdForFilterProvider;
  /**
   * Timeout read only by the schedule fragment injector.
   */
  private Provider<TimeoutValue> getTimeoutForFilterProvider;
  /**
   * Time filter data, shared by the schedule fragment and channel schedule injectors.
   */
  private Provider<TimeFilterPreference> getTimeFilterDataProvider;
  private MembersInjector<ScheduleFragment> scheduleFragmentMembersInjector;
  /**
   * Browser activity injector, which takes only the exception handler.
   */
  private MembersInjector<BrowserActivity> browserActivityMembersInjector;
  /**
   * Sync model. No getter returns it, so it reaches screens only through the MainActivity, channel
   * schedule, card and report-about-channel injectors.
   */
  private Provider<SyncModel> provideSyncModelProvider;
  /**
   * City model, also without a getter. The MainActivity, settings, city list, card and disabled
   * channel injectors take it.
   */
  private Provider<CityModel> provideCityModelProvider;
  /**
   * Phone time preference, read by the MainActivity and city tutorial injectors.
   */
  private Provider<StringPreference> getPhoneTimeProvider;
  /**
   * App launch flag. Only the MainActivity injector takes it. The same holds for the current
   * session, current version, settings-page visit, offline state, shown offline mode, install
   * timestamp, never-show ad info, ad purchase status and recreate-alarms fields below.
   */
  private Provider<BooleanPreference> getAppLaunchProvider;
  /**
   * First user flag, read by both dictionary models and by the MainActivity, channel schedule and
   * card injectors.
   */
  private Provider<BooleanPreference> getFirstUserProvider;
  private Provider<StringPreference> getCurrentSessionProvider;
  private Provider<IntPreference> getCurrentVersionProvider;
  /**
   * Read by the MainActivity and auto-recognition settings injectors, as is the recognition
   * permission state below.
   */
  private Provider<BooleanPreference> getFirstTapOnAcrHasBeenDoneProvider;
  private Provider<PermissionStatePreference> getRecognitionPermissionStateProvider;
  /**
   * Read by the MainActivity and card injectors.
   */
  private Provider<BooleanPreference> getFutureCardWasVisitedProvider;
  /**
   * Read by the MainActivity and channel schedule injectors.
   */
  private Provider<BooleanPreference> getFirstGoIntoOfflineProgrammPreferenceProvider;
  /**
   * Read by the MainActivity and browse channels fragment injectors.
   */
  private Provider<BooleanPreference> getEverVisitChannelsPageProvider;
  private Provider<BooleanPreference> getEverVisitSettingsPageProvider;
  /**
   * BoolValue read by the MainActivity and channel schedule injectors. The other two BoolValue
   * fields go only to MainActivity.
   */
  private Provider<BoolValue> getOfflineAlertHasShownProvider;
  private Provider<IntPreference> getOfflineStateProvider;
  private Provider<BoolValue> getHasShownOfflineModeProvider;
  /**
   * Rate-the-app state, a CacheIntPreference, shared by the MainActivity and card injectors along
   * with the card enter counter below.
   */
  private Provider<CacheIntPreference> getRateTheAppStateProvider;
  private Provider<IntPreference> getCardEnterCounterProvider;
  /**
   * Counter read by the MainActivity and TvizExoPlayer injectors.
   */
  private Provider<IntPreference> getAdInfoDialogVideoCounterProvider;
  private Provider<LongPreference> getInstallTimestampProvider;
  private Provider<BooleanPreference> getAdInfoDialogNeverShowPreferenceProvider;
  /**
   * Read by the MainActivity, welcome and purchase dialog injectors.
   */
  private Provider<BooleanPreference> getNeedShowPurchaseAfterFirstStartPreferenceProvider;
  private Provider<AdPurchaseStatusPreference> getAdPurchaseStatusPreferenceProvider;
  private Provider<BoolValue> getRecreateSavedAlarmsFlagProvider;
  /**
   * MainActivity injector, with the longest argument list in this component.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  /**
   * Search activity injector, built on the network model and the exception handler.
   */
  private MembersInjector<SearchActivity> searchActivityMembersInjector;
  /**
   * FragmentSearchBase injector, built from three providers.
   */
  private MembersInjector<FragmentSearchBase> fragmentSearchBaseMembersInjector;
  private Provider<Integer> provideSectionLimitProvider;
  private MembersInjector<AbridgedFragment> abridgedFragmentMembersInjector;
  private MembersInjector<BrowseChannelsActivity> browseChannelsActivityMembersInjector;
  private MembersInjector<UserChannelsActivity> userChannelsActivityMembersInjector;
  private Provider<TimeoutValue> getTimeoutForFilterChannelProvider;
  /**
   * Statistics preference read only by the channel schedule injector.
   */
  private Provider<ChannelsStatisticsPreference> getChannelsStatisticsPreferenceProvider;
  /**
   * Channel schedule injector. It is built in initialize2 because it needs UiHelper and the
   * channel filter timeout, both assigned there.
   */
  private MembersInjector<ChannelScheduleActivity> channelScheduleActivityMembersInjector;
  /**
   * Fully qualified for the same name clash as the list-package DayScheduleFragment. Its injector
   * takes only four providers, unlike the schedule-package fragment's eighteen.
   */
  private MembersInjector<com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment> listDayScheduleFragmentMembersInjector;
  /**
   * Read only by the settings fragment injector.
   */
  private Provider<LongPreference> getThemeTutorialShowTimestampProvider;
  /**
   * Theme schedule data, read by the settings fragment and theme schedule settings injectors.
   */
  private Provider<ThemeSchedulePreference> getThemeScheduleDataProvider;
  /**
   * Settings fragment injector. Its last argument is the ad purchase subject, which is assigned in
   * initialize2.
   */
  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;
  private Provider<PermissionStatePreference> getCalendarPermissionStateProvider;
  private MembersInjector<SubSettingsAddToCalendarFragment> subSettingsAddToCalendarFragmentMembersInjector;
  private MembersInjector<SubSettingsAutoRecognitionFragment> subSettingsAutoRecognitionFragmentMembersInjector;
  private MembersInjector<SubSettingsProgramViewFragment> subSettingsProgramViewFragmentMembersInjector;
  private MembersInjector<SubSettingsRecommendationFragment> subSettingsRecommendationFragmentMembersInjector;
  private Provider<BehaviorSubject<Boolean>> getSignalToReloadPartnersProvider;
  private MembersInjector<SubSettingsSubscriptionsFragment> subSettingsSubscriptionsFragmentMembersInjector;
  private MembersInjector<SubSettingsShiftTimeFragment> subSettingsShiftTimeFragmentMembersInjector;
  private MembersInjector<SubSettingsShowImagesFragment> subSettingsShowImagesFragmentMembersInjector;
  /**
   * Read only by the pick-sound settings injector.
   */
  private Provider<StringPreference> getNotificationSoundPreferenceProvider;
  private MembersInjector<SubSettingsPickSoundFragment> subSettingsPickSoundFragmentMembersInjector;
  private MembersInjector<SubSettingsThemeScheduleFragment> subSettingsThemeScheduleFragmentMembersInjector;
  /**
   * Read only by the font size settings injector.
   */
  private Provider<IntPreference> getFontSizePreferenceProvider;
  private MembersInjector<SubSettingsFontSizeFragment> subSettingsFontSizeFragmentMembersInjector;
  private MembersInjector<CityListFragment> cityListFragmentMembersInjector;
  /**
   * Read only by the card injector.
   */
  private Provider<BooleanPreference> getAlarmTutorualTabletProvider;
  private Provider<ChromeCustomTab> provideChromeTabsHelperProvider;
  /**
   * Card injector, built from twenty-one providers.
   */
  private MembersInjector<CardActivity> cardActivityMembersInjector;
  /**
   * Read only by the browse channels fragment injector.
   */
  private Provider<LongPreference> getChannelsPageVisitTimestampProvider;
  private MembersInjector<BrowseChannelsFragment> browseChannelsFragmentMembersInjector;
  private MembersInjector<UserChannelsFragment> userChannelsFragmentMembersInjector;
  private MembersInjector<CityTutorialActivity> cityTutorialActivityMembersInjector;
  private MembersInjector<ChannelTutorialActivity> channelTutorialActivityMembersInjector;
  /**
   * First launch flag, shared by the bootstrap, welcome and user channels tutorial injectors.
   */
  private Provider<BooleanPreference> getFirstLaunchProvider;
  private MembersInjector<BootstrapActivity> bootstrapActivityMembersInjector;
  private MembersInjector<WelcomeActivity> welcomeActivityMembersInjector;
  private MembersInjector<UserChannelsTutorialActivity> userChannelsTutorialActivityMembersInjector;
  private MembersInjector<ProvidersActivity> providersActivityMembersInjector;
  private MembersInjector<ProvidersFragment> providersFragmentMembersInjector;
  private MembersInjector<PackagesFragment> packagesFragmentMembersInjector;
  /**
   * Native player injector. Unlike the other player injectors, it takes only the exception handler
   * and network state.
   */
  private MembersInjector<NativeVideoPlayerActivity> nativeVideoPlayerActivityMembersInjector;
  private MembersInjector<SubSettingsActivity> subSettingsActivityMembersInjector;
  private MembersInjector<MiPaymentActivity> miPaymentActivityMembersInjector;
  /**
   * This injector and the Exo player injector are built from identical argument lists.
   */
  private MembersInjector<VideoPlayerBaseActivity> videoPlayerBaseActivityMembersInjector;
  private MembersInjector<ExoPlayerActivity> exoPlayerActivityMembersInjector;
  private MembersInjector<DisabledChannelActivity> disabledChannelActivityMembersInjector;
  private MembersInjector<PurchaseDialog> purchaseDialogMembersInjector;
  private MembersInjector<RestorePurchaseDialog> restorePurchaseDialogMembersInjector;
  private MembersInjector<PopularActivity> popularActivityMembersInjector;
  private MembersInjector<ReportAboutChannelFragment> reportAboutChannelFragmentMembersInjector;
  private MembersInjector<CalendarFragment> calendarFragmentMembersInjector;
  private MembersInjector<PremieresActivity> premieresActivityMembersInjector;
  private MembersInjector<PackageChannelListActivity> packageChannelListActivityMembersInjector;
  private MembersInjector<PartnerInfoActivity> partnerInfoActivityMembersInjector;
  private MembersInjector<PartnerPackagesForChannelActivity> partnerPackagesForChannelActivityMembersInjector;
  private MembersInjector<PackagesForChannelFragment> packagesForChannelFragmentMembersInjector;
  private MembersInjector<MiTryStreamActivity> miTryStreamActivityMembersInjector;
  private MembersInjector<BuyChannelsActivity> buyChannelsActivityMembersInjector;
  /**
   * TvizExo injector. Unlike the other player injectors it takes no paid channel model, and it
   * adds the ad info dialog video counter.
   */
  private MembersInjector<TvizExoPlayerActivity> tvizExoPlayerActivityMembersInjector;
  /**
   * Settings activity injector. Its first argument is a no-op injector typed to ActivityModelBase
   * rather than a provider.
   */
  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  /**
   * Private, so the builder's checks and defaults cannot be skipped. By the time this runs,
   * activityModule and applicationComponent are non-null.
   */
  private DaggerActivityComponent(Builder builder) {  
    // The assert only fires when assertions are enabled. Otherwise a null builder fails with a
    // NullPointerException at the first read of builder.activityModule in initialize. Within this
    // class, build() is the only caller, and it always passes itself.
    assert builder != null;
    // Every field of this class is assigned only inside these two helpers. Both must finish before
    // the constructor returns, because every getter and inject method assumes its provider or
    // injector is already set.
    initialize(builder);
	  // initialize2 reads fields that initialize assigns, such as the activity, exception handler,
	  // model, navigation and preference providers. If initialize2 ran first, or without
	  // initialize, the factories built there would be handed null providers. The failure would
	  // only appear when something first asked them for a value.
	  initialize2(builder);
  }
  
  /**
   * Each call returns a fresh builder. Nothing is shared between builders until the same modules
   * are passed to both.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Assignments follow dependency order: parent-backed providers and module factories come before
   * anything that takes them, and injectors come after all their providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // Every provider must be assigned before it is passed to any create call or injector. The call
    // receives the field's value at that moment, so a later assignment is never seen. The activity
    // provider goes first because initialize2 hands it to the UiHelper factory.
    this.provideActivityProvider = ActivityModule_ProvideActivityFactory.create(builder.activityModule);
    // First parent-backed Factory. These factories hold only the parent, so their order among
    // themselves is free. Each one just has to precede the first create call that receives it.
    this.getSpiceManagerProvider = new Factory<SpiceManager>() {
      // The parent component is captured once, when the factory is created. Later calls on the
      // builder do not change what this component sees. Each get() asks the parent again, and this
      // class keeps no copy of the result.
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public SpiceManager get() {  
        // A null from the parent becomes a NullPointerException with this message. It is thrown
        // when get() is called, not when the component is built. Every provider backed by the
        // parent therefore yields a non-null value or throws.
        return Preconditions.checkNotNull(applicationComponent.getSpiceManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // City id comes this early because the sponsor model, the dictionary model and most later
    // factories take it.
    this.getCityIdProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getCityId(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Assigned before the exception handler factory, which is the first create call in this method
    // to consume a parent-backed provider.
    this.getNetworkStateProvider = new Factory<Observable<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Observable<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getNetworkState(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needs getNetworkStateProvider, so it must stay below that assignment. Almost every model
    // factory and many injectors take this exception handler provider, so it must also stay above
    // all of them.
    this.provideExceptionHandlerProvider = ActivityModule_ProvideExceptionHandlerFactory.create(builder.activityModule, getNetworkStateProvider);
    // Needed only by the two dictionary model factories, the first of which comes shortly below.
    this.getDictionaryCacheValidatorProvider = new Factory<DictionaryCacheValidator>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public DictionaryCacheValidator get() {  
        return Preconditions.checkNotNull(applicationComponent.getDictionaryCacheValidator(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Must precede the dictionary model factory, the first of this subject's three consumers.
    this.getUserChangedChannelsSubjectProvider = new Factory<BehaviorSubject<Long>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Long> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUserChangedChannelsSubject(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // These parent-backed providers, through the sponsor model, are placed before the dictionary
    // model factory because it takes all of them. Moving any of them below that call would pass it
    // null.
    this.getFirstUserProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getFirstUser(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getRoundedDeltaTimeProvider = new Factory<LongPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public LongPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getRoundedDeltaTime(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getScreenBannerHistoryProvider = new Factory<ScreenBannerHistoryPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public ScreenBannerHistoryPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getScreenBannerHistory(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getUpdatedScheduleForDateProvider = new Factory<BehaviorSubject<Long>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Long> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdatedScheduleForDate(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Assigned just before the paid channel model factory, its only consumer.
    this.getPaidChannelsSpiceManagerProvider = new Factory<SpiceManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public SpiceManager get() {  
        return Preconditions.checkNotNull(applicationComponent.getPaidChannelsSpiceManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The first model factory follows. Every model factory except the channel provider one takes
    // this preference, so it cannot move below the next statement.
    this.getCacheStringPreferenceProvider = new Factory<CacheStringPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public CacheStringPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getCacheStringPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The paid channel model needs two spice managers: the general one and the paid channels one.
    // It is built here because the dictionary model, MainActivity and the partner and player
    // injectors take it.
    this.providePaidChannelModelProvider = ModelModule_ProvidePaidChannelModelFactory.create(builder.modelModule, getSpiceManagerProvider, getPaidChannelsSpiceManagerProvider, getCacheStringPreferenceProvider);
    // The sponsor model depends only on city id and the string cache. It must precede the
    // dictionary model, which takes it, and it is also injected into MainActivity and
    // PremieresActivity.
    this.provideSponsorModelProvider = ModelModule_ProvideSponsorModelFactory.create(builder.modelModule, getCityIdProvider, getCacheStringPreferenceProvider);
    // Must precede both the dictionary model factory and the navigation controller factory.
    this.getNeedToShowAdFlagPreferenceProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getNeedToShowAdFlagPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The badge stream is also the second-to-last argument of both dictionary model factories,
    // just before the string cache.
    this.getBadgeCountStreamProvider = new Factory<BehaviorSubject<Integer>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Integer> get() {  
        return Preconditions.checkNotNull(applicationComponent.getBadgeCountStream(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Sixteen positional providers. Several pairs share a type: user changed channels and updated
    // schedule for date are both BehaviorSubject<Long>, and first user and need-to-show-ad are
    // both BooleanPreference. A swap compiles silently. provideUpdateDictionaryModelProvider below
    // takes the same list except the spice manager.
    this.provideDictionaryModelProvider = ModelModule_ProvideDictionaryModelFactory.create(builder.modelModule, getSpiceManagerProvider, getDictionaryCacheValidatorProvider, getNetworkStateProvider, provideExceptionHandlerProvider, getCityIdProvider, getUserChangedChannelsSubjectProvider, getFirstUserProvider, getRoundedDeltaTimeProvider, getScreenBannerHistoryProvider, getUpdatedScheduleForDateProvider, providePaidChannelModelProvider, provideSponsorModelProvider, getNeedToShowAdFlagPreferenceProvider, getBadgeCountStreamProvider, getCacheStringPreferenceProvider);
    // Recommendation flag, needed soon by the network model factory and later by the channel model
    // factory.
    this.getRecommendationIsOnProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getRecommendationIsOn(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needed only by the network model factory.
    this.getUpdatesCacheValidatorProvider = new Factory<UpdatesCacheValidator>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public UpdatesCacheValidator get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdatesCacheValidator(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Takes provideDictionaryModelProvider, so it must follow that assignment. The network model
    // in turn feeds MainActivity, search, card, settings, providers and the video player
    // injectors.
    this.provideNetworkModelProvider = ModelModule_ProvideNetworkModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getRoundedDeltaTimeProvider, getRecommendationIsOnProvider, getUpdatesCacheValidatorProvider, getCacheStringPreferenceProvider);
    // Context is read only by the channel provider factory right after it.
    this.getContextProvider = new Factory<Context>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Context get() {  
        return Preconditions.checkNotNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The channel provider only needs the parent's Context. Both schedule model factories take it,
    // so it has to be assigned before either of them.
    this.provideChannelProvider = ModelModule_ProvideChannelProviderFactory.create(builder.modelModule, getContextProvider);
    // The regular and update schedule models are two separate ScheduleModel bindings with the same
    // type. They are told apart only by field and getter name, and they share every dependency
    // except the spice manager.
    this.provideTvProgramModelProvider = ModelModule_ProvideTvProgramModelFactory.create(builder.modelModule, getSpiceManagerProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, provideChannelProvider, getCacheStringPreferenceProvider);
    // Needed only by the recommendation model factory.
    this.getRecommendationCacheValidatorProvider = new Factory<RecommendationValidator>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public RecommendationValidator get() {  
        return Preconditions.checkNotNull(applicationComponent.getRecommendationCacheValidator(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Must precede the recommendation model factory. The day schedule and settings injectors read
    // it later too.
    this.getUpdateRecommendationFlagSubjectProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdateRecommendationFlagSubject(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The dictionary model, the recommendation validator and the update flag subject must all be
    // assigned before this factory. After the module it takes eight providers, with the string
    // cache last as in the other models.
    this.provideRecommendationModelProvider = ModelModule_ProvideRecommendationModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getRecommendationCacheValidatorProvider, getUpdateRecommendationFlagSubjectProvider, getCacheStringPreferenceProvider);
    // Update manager, needed by the update schedule model next and by the update dictionary model
    // further down.
    this.getUpdateSpiceManagerProvider = new Factory<SpiceManager>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public SpiceManager get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdateSpiceManager(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Uses getUpdateSpiceManagerProvider where the regular schedule model uses
    // getSpiceManagerProvider. All other arguments are the same, in the same order.
    this.provideUpdateTvProgramModelProvider = ModelModule_ProvideUpdateTvProgramModelFactory.create(builder.modelModule, getUpdateSpiceManagerProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, provideChannelProvider, getCacheStringPreferenceProvider);
    // The alarm and calendar models take the same six providers in the same order, so a change to
    // one list is easy to miss in the other.
    this.provideAlarmModelProvider = ModelModule_ProvideAlarmModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getCacheStringPreferenceProvider);
    this.provideCalendarModelProvider = ModelModule_ProvideCalendarModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getCacheStringPreferenceProvider);
    // Must precede the channel model factory, which reads it along with the user-changed subject
    // and the recommendation flag.
    this.getUpdateShiftTimeFlagSubjectProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdateShiftTimeFlagSubject(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The channel model must exist before the title, sync and notification dialog injectors that
    // follow. Many injectors in initialize2 also read it.
    this.provideChannelModelProvider = ModelModule_ProvideChannelModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getUserChangedChannelsSubjectProvider, getRecommendationIsOnProvider, getUpdateShiftTimeFlagSubjectProvider, getCacheStringPreferenceProvider);
    // Same argument list as provideDictionaryModelProvider except that it uses the update spice
    // manager. It is reached through getUpdateDictionaryModel(), and no injector in this class
    // takes it.
    this.provideUpdateDictionaryModelProvider = ModelModule_ProvideUpdateDictionaryModelFactory.create(builder.modelModule, getUpdateSpiceManagerProvider, getDictionaryCacheValidatorProvider, getNetworkStateProvider, provideExceptionHandlerProvider, getCityIdProvider, getUserChangedChannelsSubjectProvider, getFirstUserProvider, getRoundedDeltaTimeProvider, getScreenBannerHistoryProvider, getUpdatedScheduleForDateProvider, providePaidChannelModelProvider, provideSponsorModelProvider, getNeedToShowAdFlagPreferenceProvider, getBadgeCountStreamProvider, getCacheStringPreferenceProvider);
    // Rate-the-app and purchase-info helpers come from ActivityModule alone. Only the rate helper
    // is also injected, into MainActivity.
    this.provideRateTheAppHelperProvider = ActivityModule_ProvideRateTheAppHelperFactory.create(builder.activityModule);
    this.providePurchaseInfoHelperHelperProvider = ActivityModule_ProvidePurchaseInfoHelperHelperFactory.create(builder.activityModule);
    // Landscape flag, read by the search injectors and the section limit factory at the end of
    // this method.
    this.getIsLandscapeProvider = new Factory<Boolean>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Boolean get() {  
        return Preconditions.checkNotNull(applicationComponent.getIsLandscape(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Tablet flag. It is also handed to UiHelper in initialize2 and to several initialize2
    // injectors.
    this.getIsTabletProvider = new Factory<Boolean>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Boolean get() {  
        return Preconditions.checkNotNull(applicationComponent.getIsTablet(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // 10-inch flag, needed later in this method by the schedule fragment injector.
    this.getIs10InchProvider = new Factory<Boolean>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Boolean get() {  
        return Preconditions.checkNotNull(applicationComponent.getIs10Inch(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The three reload signals are assigned together. The alarm dialog injector a few statements
    // below needs the alarms one, and the other two wait for the card and calendar injectors in
    // initialize2.
    this.getSignalToReloadAlarmsProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getSignalToReloadAlarms(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getSignalToReloadLikesProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getSignalToReloadLikes(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getSignalToReloadPremiereSubsProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getSignalToReloadPremiereSubs(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Read by the MainActivity injector later in this method and by the calendar fragment injector
    // in initialize2.
    this.getCalendarForceOpenFavoritesProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getCalendarForceOpenFavorites(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Ad settings and the session counter must precede the navigation controller factory that
    // follows them.
    this.getAdSettingsProvider = new Factory<AdSettingsPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public AdSettingsPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAdSettings(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getSessionForADCounterProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getSessionForADCounter(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The navigation controller reads ad settings, the ad session counter and the show-ad flag, so
    // those three assignments must stay above it. Most UI injectors below take this provider.
    this.provideNavigationControllerProvider = ActivityModule_ProvideNavigationControllerFactory.create(builder.activityModule, getAdSettingsProvider, getSessionForADCounterProvider, getNeedToShowAdFlagPreferenceProvider);
    // Resources are assigned here but read only by getResources.
    this.getResourcesProvider = new Factory<Resources>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Resources get() {  
        return Preconditions.checkNotNull(applicationComponent.getResources(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needed by the alarm dialog and day schedule injectors in this method, and by the list day
    // schedule injector in initialize2.
    this.getUpdateScheduleUIProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdateScheduleUI(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needed by the alarm dialog injector below, and by the settings, add-to-calendar and calendar
    // injectors in initialize2.
    this.getAutoExportToCalendarProvider = new Factory<LongPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public LongPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAutoExportToCalendar(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Alarm storage and alarm last own time are consumed only by the alarm dialog injector.
    this.getAlarmStorageProvider = new Factory<AlarmStorage>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public AlarmStorage get() {  
        return Preconditions.checkNotNull(applicationComponent.getAlarmStorage(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getAlarmLastOwnTimePreferenceProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAlarmLastOwnTimePreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Seven positional providers. The update-schedule-UI and reload-alarms signals are both
    // BehaviorSubject<Boolean>, so swapping them compiles. The auto export setting is a
    // LongPreference and the alarm last own time an IntPreference.
    this.alarmDialogMembersInjector = AlarmDialog_MembersInjector.create(provideAlarmModelProvider, getAutoExportToCalendarProvider, getAlarmStorageProvider, provideNavigationControllerProvider, getUpdateScheduleUIProvider, getSignalToReloadAlarmsProvider, getAlarmLastOwnTimePreferenceProvider);
    // The title dialog injector needs only the channel model, which is assigned just above.
    this.titleDialogFragmentMembersInjector = TitleDialogFragment_MembersInjector.create(provideChannelModelProvider);
    this.getIsAutoDetermineProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getIsAutoDetermine(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The sync dialog needs getIsAutoDetermineProvider, which is why that provider is assigned
    // just above rather than with the other preferences.
    this.syncDialogMembersInjector = SyncDialog_MembersInjector.create(provideChannelModelProvider, provideNavigationControllerProvider, getIsAutoDetermineProvider);
    // The notification dialog takes the first two of the sync dialog's providers, without the
    // auto-determine flag.
    this.notificationDialogMembersInjector = NotificationDialog_MembersInjector.create(provideChannelModelProvider, provideNavigationControllerProvider);
    // Needed by the day schedule and schedule fragment injectors.
    this.getTvProgramCreatedFlagToCountBannersProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getTvProgramCreatedFlagToCountBanners(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The tutorial manager comes from ActivityModule with no dependencies. The schedule,
    // MainActivity, card, settings, bootstrap and tutorial activities share it.
    this.provideTutorialManagerProvider = ActivityModule_ProvideTutorialManagerFactory.create(builder.activityModule);
    // Schedule reload signal, needed by the day schedule injector below and by many more injectors
    // in initialize2.
    this.getSignalToReloadScheduleProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getSignalToReloadSchedule(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needed only by the day schedule injector.
    this.getRecommendationAnalyticHelperProvider = new Factory<RecommendationAnalyticHelper>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public RecommendationAnalyticHelper get() {  
        return Preconditions.checkNotNull(applicationComponent.getRecommendationAnalyticHelper(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Read-only change stream, first consumed by the day schedule injector.
    this.getUserChangedChannelsObservableProvider = new Factory<Observable<Long>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public Observable<Long> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUserChangedChannelsObservable(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Schedule view type, needed by MainActivity here and by three injectors in initialize2.
    this.getScheduleViewTypeProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getScheduleViewType(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Show-images flag, needed by the day schedule injector now and by two settings injectors in
    // initialize2.
    this.getShowImagesIsOnProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getShowImagesIsOn(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Eighteen positional providers. Three BehaviorSubject<Boolean> signals, three
    // BooleanPreference flags and two IntPreference values (city id, schedule view type) share
    // types, so a swap among them compiles and wires the wrong value.
    this.dayScheduleFragmentMembersInjector = DayScheduleFragment_MembersInjector.create(provideNavigationControllerProvider, provideTvProgramModelProvider, provideRecommendationModelProvider, provideChannelModelProvider, provideDictionaryModelProvider, getTvProgramCreatedFlagToCountBannersProvider, getUpdateScheduleUIProvider, getRecommendationIsOnProvider, provideTutorialManagerProvider, getNetworkStateProvider, getSignalToReloadScheduleProvider, getUpdateRecommendationFlagSubjectProvider, getRecommendationAnalyticHelperProvider, getUserChangedChannelsObservableProvider, getUpdatedScheduleForDateProvider, getCityIdProvider, getScheduleViewTypeProvider, getShowImagesIsOnProvider);
    // Needed by the light schedule injector next and by the settings fragment injector in
    // initialize2.
    this.getEverVisitLightProgramProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getEverVisitLightProgram(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Shares the dictionary model, regular schedule model, navigation controller, both Long change
    // streams and the reload signal with the day schedule injector. It adds only the light-program
    // flag.
    this.lightTypeScheduleFragmentMembersInjector = LightTypeScheduleFragment_MembersInjector.create(provideDictionaryModelProvider, provideTvProgramModelProvider, provideNavigationControllerProvider, getUserChangedChannelsObservableProvider, getUpdatedScheduleForDateProvider, getSignalToReloadScheduleProvider, getEverVisitLightProgramProvider);
    // The genre, times, timeout and time filter values are assigned together for the schedule
    // fragment injector. Channel schedule later reuses genre, times and time filter.
    this.getGenreIdForFilterProvider = new Factory<IntValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getGenreIdForFilter(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getTimesIdForFilterProvider = new Factory<IntValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getTimesIdForFilter(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getTimeoutForFilterProvider = new Factory<TimeoutValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public TimeoutValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getTimeoutForFilter(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getTimeFilterDataProvider = new Factory<TimeFilterPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public TimeFilterPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getTimeFilterData(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // ScheduleFragment takes getTimeoutForFilterProvider, while ChannelScheduleActivity takes the
    // separate getTimeoutForFilterChannelProvider. Both are TimeoutValue, so mixing them up
    // compiles. Genre and times filter are both IntValue, and the 10-inch and tablet flags are
    // both Boolean, with 10-inch first here.
    this.scheduleFragmentMembersInjector = ScheduleFragment_MembersInjector.create(provideDictionaryModelProvider, provideChannelModelProvider, getIs10InchProvider, getIsTabletProvider, provideNavigationControllerProvider, getUserChangedChannelsObservableProvider, getCityIdProvider, getGenreIdForFilterProvider, getTimesIdForFilterProvider, getTimeoutForFilterProvider, getTimeFilterDataProvider, getTvProgramCreatedFlagToCountBannersProvider, getSignalToReloadScheduleProvider);
    // The browser activity injector needs only the exception handler.
    this.browserActivityMembersInjector = BrowserActivity_MembersInjector.create(provideExceptionHandlerProvider);
    // The sync and city models take the same six providers as the alarm and calendar models, in
    // the same order.
    this.provideSyncModelProvider = ModelModule_ProvideSyncModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getCacheStringPreferenceProvider);
    this.provideCityModelProvider = ModelModule_ProvideCityModelFactory.create(builder.modelModule, getSpiceManagerProvider, getCityIdProvider, getNetworkStateProvider, provideExceptionHandlerProvider, provideDictionaryModelProvider, getCacheStringPreferenceProvider);
    // The preferences from here to the MainActivity injector mostly exist for that call. Several
    // are also reused by the card, settings and channel schedule injectors in initialize2.
    this.getPhoneTimeProvider = new Factory<StringPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public StringPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getPhoneTime(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getAppLaunchProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAppLaunch(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCurrentSessionProvider = new Factory<StringPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public StringPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getCurrentSession(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCurrentVersionProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getCurrentVersion(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getFirstTapOnAcrHasBeenDoneProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getFirstTapOnAcrHasBeenDone(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getRecognitionPermissionStateProvider = new Factory<PermissionStatePreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public PermissionStatePreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getRecognitionPermissionState(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getFutureCardWasVisitedProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getFutureCardWasVisited(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getFirstGoIntoOfflineProgrammPreferenceProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getFirstGoIntoOfflineProgrammPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getEverVisitChannelsPageProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getEverVisitChannelsPage(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getEverVisitSettingsPageProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getEverVisitSettingsPage(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getOfflineAlertHasShownProvider = new Factory<BoolValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BoolValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getOfflineAlertHasShown(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getOfflineStateProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getOfflineState(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getHasShownOfflineModeProvider = new Factory<BoolValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BoolValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getHasShownOfflineMode(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getRateTheAppStateProvider = new Factory<CacheIntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public CacheIntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getRateTheAppState(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getCardEnterCounterProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getCardEnterCounter(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getAdInfoDialogVideoCounterProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAdInfoDialogVideoCounter(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getInstallTimestampProvider = new Factory<LongPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public LongPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getInstallTimestamp(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getAdInfoDialogNeverShowPreferenceProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAdInfoDialogNeverShowPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getAdPurchaseStatusPreferenceProvider = new Factory<AdPurchaseStatusPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public AdPurchaseStatusPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAdPurchaseStatusPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getRecreateSavedAlarmsFlagProvider = new Factory<BoolValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BoolValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getRecreateSavedAlarmsFlag(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Needed by MainActivity now, and by the welcome and purchase dialog injectors in initialize2.
    this.getNeedShowPurchaseAfterFirstStartPreferenceProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getNeedShowPurchaseAfterFirstStartPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Forty-three positional providers, and many share a type: ten BooleanPreference, seven
    // IntPreference, three BoolValue and two StringPreference. Swapping two same-typed entries
    // still compiles but injects the wrong preference. Check each position against
    // MainActivity_MembersInjector.create when editing this list.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(getCityIdProvider, provideDictionaryModelProvider, provideNetworkModelProvider, provideSyncModelProvider, provideCityModelProvider, provideSponsorModelProvider, providePaidChannelModelProvider, getPhoneTimeProvider, getAppLaunchProvider, getFirstUserProvider, provideNavigationControllerProvider, getIsAutoDetermineProvider, provideExceptionHandlerProvider, provideTutorialManagerProvider, getCurrentSessionProvider, getCurrentVersionProvider, getScreenBannerHistoryProvider, getFirstTapOnAcrHasBeenDoneProvider, getRecognitionPermissionStateProvider, getFutureCardWasVisitedProvider, getFirstGoIntoOfflineProgrammPreferenceProvider, getEverVisitChannelsPageProvider, getEverVisitSettingsPageProvider, getNetworkStateProvider, getOfflineAlertHasShownProvider, getScheduleViewTypeProvider, getOfflineStateProvider, getHasShownOfflineModeProvider, getSignalToReloadScheduleProvider, getRateTheAppStateProvider, getCardEnterCounterProvider, getAdInfoDialogVideoCounterProvider, provideRateTheAppHelperProvider, getAdSettingsProvider, getSessionForADCounterProvider, getInstallTimestampProvider, getAdInfoDialogNeverShowPreferenceProvider, getAdPurchaseStatusPreferenceProvider, getRecreateSavedAlarmsFlagProvider, getBadgeCountStreamProvider, getCalendarForceOpenFavoritesProvider, getNeedShowPurchaseAfterFirstStartPreferenceProvider, getCacheStringPreferenceProvider);
    // The search activity needs only the network model and the exception handler.
    this.searchActivityMembersInjector = SearchActivity_MembersInjector.create(provideNetworkModelProvider, provideExceptionHandlerProvider);
    // FragmentSearchBase and AbridgedFragment share the same first three providers.
    // AbridgedFragment adds the section limit as its fourth.
    this.fragmentSearchBaseMembersInjector = FragmentSearchBase_MembersInjector.create(getIsLandscapeProvider, provideChannelModelProvider, provideNavigationControllerProvider);
    // The section limit is an Integer that SearchModule derives from the tablet and landscape
    // flags. Only the AbridgedFragment injector takes it.
    this.provideSectionLimitProvider = SearchModule_ProvideSectionLimitFactory.create(builder.searchModule, getIsTabletProvider, getIsLandscapeProvider);
    // The section limit must be assigned first. This is the last statement of initialize.
    this.abridgedFragmentMembersInjector = AbridgedFragment_MembersInjector.create(getIsLandscapeProvider, provideChannelModelProvider, provideNavigationControllerProvider, provideSectionLimitProvider);
  }
  
  /**
   * Second half of the wiring. It relies on every field assigned in initialize and assigns the
   * rest, in the same dependency order.
   */
  @SuppressWarnings("unchecked")
  private void initialize2(final Builder builder) {  
    // The browse channels and user channels activities need only the exception handler, as do the
    // browser, providers, sub-settings, popular and partner info activities.
    this.browseChannelsActivityMembersInjector = BrowseChannelsActivity_MembersInjector.create(provideExceptionHandlerProvider);
    this.userChannelsActivityMembersInjector = UserChannelsActivity_MembersInjector.create(provideExceptionHandlerProvider);
    // UiHelper takes the activity provider from initialize and the tablet flag. Both are already
    // assigned when initialize2 runs, provided the constructor keeps its call order.
    this.provideUiHelperProvider = ChannelScheduleModule_ProvideUiHelperFactory.create(builder.channelScheduleModule, provideActivityProvider, getIsTabletProvider);
    // Assigned just before the channel schedule injector, its only consumer.
    this.getTimeoutForFilterChannelProvider = new Factory<TimeoutValue>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public TimeoutValue get() {  
        return Preconditions.checkNotNull(applicationComponent.getTimeoutForFilterChannel(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Also consumed only by the channel schedule injector.
    this.getChannelsStatisticsPreferenceProvider = new Factory<ChannelsStatisticsPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public ChannelsStatisticsPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getChannelsStatisticsPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Twenty-three positional providers. This injector uses getTimeoutForFilterChannelProvider,
    // not the schedule fragment's timeout. Same-typed pairs here are genre/times (IntValue),
    // schedule view type/ad session counter (IntPreference) and first user/first go into offline
    // (BooleanPreference).
    this.channelScheduleActivityMembersInjector = ChannelScheduleActivity_MembersInjector.create(provideTvProgramModelProvider, provideDictionaryModelProvider, provideNetworkModelProvider, getIsTabletProvider, provideUiHelperProvider, provideChannelModelProvider, getSignalToReloadScheduleProvider, provideExceptionHandlerProvider, provideSyncModelProvider, getFirstUserProvider, getGenreIdForFilterProvider, getTimesIdForFilterProvider, getTimeoutForFilterChannelProvider, getTimeFilterDataProvider, getScreenBannerHistoryProvider, getChannelsStatisticsPreferenceProvider, provideNavigationControllerProvider, getNetworkStateProvider, getOfflineAlertHasShownProvider, getScheduleViewTypeProvider, getFirstGoIntoOfflineProgrammPreferenceProvider, getAdSettingsProvider, getSessionForADCounterProvider);
    // Fully qualified because this list-package DayScheduleFragment shares its simple name with
    // the imported ui.schedule.DayScheduleFragment. The two classes get separate injectors and
    // separate inject overloads.
    this.listDayScheduleFragmentMembersInjector = com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment_MembersInjector.create(getUpdateScheduleUIProvider, provideDictionaryModelProvider, provideNavigationControllerProvider, getScheduleViewTypeProvider);
    // The theme tutorial timestamp and theme schedule data are assigned for the settings fragment
    // injector. Theme schedule settings also reads the data.
    this.getThemeTutorialShowTimestampProvider = new Factory<LongPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public LongPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getThemeTutorialShowTimestamp(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.getThemeScheduleDataProvider = new Factory<ThemeSchedulePreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public ThemeSchedulePreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getThemeScheduleData(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Only injectors built later in this method use this provider: settings, purchase and
    // restore-purchase. That is why it can be assigned here rather than with the other
    // parent-backed providers in initialize.
    this.getUpdateAdPurchaseProvider = new Factory<BehaviorSubject<AdPurchaseStatus>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<AdPurchaseStatus> get() {  
        return Preconditions.checkNotNull(applicationComponent.getUpdateAdPurchase(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Seventeen positional providers. Recommendation-on, auto-determine, ever-visit-light-program
    // and show-images are all BooleanPreference. Update-recommendation and update-shift-time are
    // both BehaviorSubject<Boolean>. A swap within either group compiles.
    this.settingsFragmentMembersInjector = SettingsFragment_MembersInjector.create(getCityIdProvider, provideCityModelProvider, provideNavigationControllerProvider, provideNetworkModelProvider, provideDictionaryModelProvider, provideChannelModelProvider, getRecommendationIsOnProvider, getIsAutoDetermineProvider, getAutoExportToCalendarProvider, getUpdateRecommendationFlagSubjectProvider, getUpdateShiftTimeFlagSubjectProvider, getThemeTutorialShowTimestampProvider, getEverVisitLightProgramProvider, provideTutorialManagerProvider, getShowImagesIsOnProvider, getThemeScheduleDataProvider, getUpdateAdPurchaseProvider);
    // Assigned before both the add-to-calendar settings injector and the calendar fragment
    // injector, which read it.
    this.getCalendarPermissionStateProvider = new Factory<PermissionStatePreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public PermissionStatePreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getCalendarPermissionState(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Add-to-calendar settings reads the navigation controller, the auto-export setting and the
    // calendar permission assigned just above.
    this.subSettingsAddToCalendarFragmentMembersInjector = SubSettingsAddToCalendarFragment_MembersInjector.create(provideNavigationControllerProvider, getAutoExportToCalendarProvider, getCalendarPermissionStateProvider);
    // All four providers were assigned in initialize, so this injector's position within
    // initialize2 is free.
    this.subSettingsAutoRecognitionFragmentMembersInjector = SubSettingsAutoRecognitionFragment_MembersInjector.create(provideNavigationControllerProvider, getIsAutoDetermineProvider, getFirstTapOnAcrHasBeenDoneProvider, getRecognitionPermissionStateProvider);
    // Program view settings needs only the schedule view type.
    this.subSettingsProgramViewFragmentMembersInjector = SubSettingsProgramViewFragment_MembersInjector.create(getScheduleViewTypeProvider);
    // Recommendation settings receives the recommendation model and its on/off flag.
    this.subSettingsRecommendationFragmentMembersInjector = SubSettingsRecommendationFragment_MembersInjector.create(provideRecommendationModelProvider, getRecommendationIsOnProvider);
    // Shared by the subscriptions settings, package channel list and packages-for-channel
    // injectors. All three are built after this line.
    this.getSignalToReloadPartnersProvider = new Factory<BehaviorSubject<Boolean>>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BehaviorSubject<Boolean> get() {  
        return Preconditions.checkNotNull(applicationComponent.getSignalToReloadPartners(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Same six providers, in the same order, as the packages-for-channel injector. The package
    // channel list takes the same set, but with the models ordered channel, paid, dictionary.
    this.subSettingsSubscriptionsFragmentMembersInjector = SubSettingsSubscriptionsFragment_MembersInjector.create(provideDictionaryModelProvider, providePaidChannelModelProvider, provideChannelModelProvider, provideNavigationControllerProvider, getSignalToReloadScheduleProvider, getSignalToReloadPartnersProvider);
    // Shift-time settings takes the reload signal first, then the channel model.
    this.subSettingsShiftTimeFragmentMembersInjector = SubSettingsShiftTimeFragment_MembersInjector.create(getSignalToReloadScheduleProvider, provideChannelModelProvider);
    // Show-images settings takes the flag first, then the reload signal.
    this.subSettingsShowImagesFragmentMembersInjector = SubSettingsShowImagesFragment_MembersInjector.create(getShowImagesIsOnProvider, getSignalToReloadScheduleProvider);
    // Notification sound preference, consumed only by pick-sound settings.
    this.getNotificationSoundPreferenceProvider = new Factory<StringPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public StringPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getNotificationSoundPreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.subSettingsPickSoundFragmentMembersInjector = SubSettingsPickSoundFragment_MembersInjector.create(getNotificationSoundPreferenceProvider);
    this.subSettingsThemeScheduleFragmentMembersInjector = SubSettingsThemeScheduleFragment_MembersInjector.create(getThemeScheduleDataProvider);
    // Font size preference, consumed only by the font size settings injector.
    this.getFontSizePreferenceProvider = new Factory<IntPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public IntPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getFontSizePreference(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.subSettingsFontSizeFragmentMembersInjector = SubSettingsFontSizeFragment_MembersInjector.create(getFontSizePreferenceProvider);
    // The city list gets the city id and the city model.
    this.cityListFragmentMembersInjector = CityListFragment_MembersInjector.create(getCityIdProvider, provideCityModelProvider);
    // Alarm tutorial flag for the card injector below, its only consumer.
    this.getAlarmTutorualTabletProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getAlarmTutorualTablet(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The Chrome tabs helper comes from ActivityModule with no other dependencies. It must precede
    // the card and Mi payment injectors, which take it.
    this.provideChromeTabsHelperProvider = ActivityModule_ProvideChromeTabsHelperFactory.create(builder.activityModule);
    // Twenty-one positional providers. The three reload signals at the end (alarms, likes,
    // premiere subscriptions) are all BehaviorSubject<Boolean>, so their order is not checked by
    // type.
    this.cardActivityMembersInjector = CardActivity_MembersInjector.create(provideNetworkModelProvider, provideChannelModelProvider, getCityIdProvider, provideCityModelProvider, getAlarmTutorualTabletProvider, getRoundedDeltaTimeProvider, getIsTabletProvider, provideAlarmModelProvider, provideNavigationControllerProvider, provideDictionaryModelProvider, provideExceptionHandlerProvider, provideSyncModelProvider, getFirstUserProvider, provideChromeTabsHelperProvider, provideTutorialManagerProvider, getFutureCardWasVisitedProvider, getRateTheAppStateProvider, getCardEnterCounterProvider, getSignalToReloadAlarmsProvider, getSignalToReloadLikesProvider, getSignalToReloadPremiereSubsProvider);
    // Visit timestamp for the browse channels fragment injector, its only consumer.
    this.getChannelsPageVisitTimestampProvider = new Factory<LongPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public LongPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getChannelsPageVisitTimestamp(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // The browse channels fragment takes the dictionary model, the tablet flag, the network model,
    // the channels-page visit flag and its timestamp.
    this.browseChannelsFragmentMembersInjector = BrowseChannelsFragment_MembersInjector.create(provideDictionaryModelProvider, getIsTabletProvider, provideNetworkModelProvider, getEverVisitChannelsPageProvider, getChannelsPageVisitTimestampProvider);
    // The user channels fragment takes the read-only change stream, not the writable subject.
    this.userChannelsFragmentMembersInjector = UserChannelsFragment_MembersInjector.create(provideChannelModelProvider, provideNavigationControllerProvider, getUserChangedChannelsObservableProvider);
    // The city tutorial shares the phone time preference with MainActivity.
    this.cityTutorialActivityMembersInjector = CityTutorialActivity_MembersInjector.create(getCityIdProvider, getPhoneTimeProvider, provideExceptionHandlerProvider, getNetworkStateProvider);
    // The channel tutorial takes both models, then the exception handler and the network state.
    this.channelTutorialActivityMembersInjector = ChannelTutorialActivity_MembersInjector.create(provideDictionaryModelProvider, provideChannelModelProvider, provideExceptionHandlerProvider, getNetworkStateProvider);
    // The first launch flag must precede the bootstrap, welcome and user channels tutorial
    // injectors.
    this.getFirstLaunchProvider = new Factory<BooleanPreference>() {
      private final ApplicationComponent applicationComponent = builder.applicationComponent;
  
      @Override
      public BooleanPreference get() {  
        return Preconditions.checkNotNull(applicationComponent.getFirstLaunch(), "Cannot return null from a non-@Nullable component method");
      }
    };
    // Bootstrap takes the first launch flag, the exception handler and the tutorial manager.
    this.bootstrapActivityMembersInjector = BootstrapActivity_MembersInjector.create(getFirstLaunchProvider, provideExceptionHandlerProvider, provideTutorialManagerProvider);
    // The welcome screen reads the first launch flag assigned just above and the
    // need-show-purchase preference set in initialize.
    this.welcomeActivityMembersInjector = WelcomeActivity_MembersInjector.create(getCityIdProvider, getFirstLaunchProvider, getNetworkStateProvider, getNeedShowPurchaseAfterFirstStartPreferenceProvider, getCacheStringPreferenceProvider);
    // The user channels tutorial takes bootstrap's three providers in the same order, then the
    // dictionary model and the network state.
    this.userChannelsTutorialActivityMembersInjector = UserChannelsTutorialActivity_MembersInjector.create(getFirstLaunchProvider, provideExceptionHandlerProvider, provideTutorialManagerProvider, provideDictionaryModelProvider, getNetworkStateProvider);
    // The providers activity gets only the exception handler. Its fragment, next, takes the
    // network model and the tablet flag.
    this.providersActivityMembersInjector = ProvidersActivity_MembersInjector.create(provideExceptionHandlerProvider);
    this.providersFragmentMembersInjector = ProvidersFragment_MembersInjector.create(provideNetworkModelProvider, getIsTabletProvider);
    // The packages fragment needs only the tablet flag.
    this.packagesFragmentMembersInjector = PackagesFragment_MembersInjector.create(getIsTabletProvider);
    // The native player takes no model or ad provider, only the exception handler and the network
    // state.
    this.nativeVideoPlayerActivityMembersInjector = NativeVideoPlayerActivity_MembersInjector.create(provideExceptionHandlerProvider, getNetworkStateProvider);
    // The sub-settings activity gets only the exception handler.
    this.subSettingsActivityMembersInjector = SubSettingsActivity_MembersInjector.create(provideExceptionHandlerProvider);
    // Mi payment takes the Chrome tabs helper and the exception handler first, then the paid,
    // channel and dictionary models and the reload signal.
    this.miPaymentActivityMembersInjector = MiPaymentActivity_MembersInjector.create(provideChromeTabsHelperProvider, provideExceptionHandlerProvider, providePaidChannelModelProvider, provideChannelModelProvider, provideDictionaryModelProvider, getSignalToReloadScheduleProvider);
    // VideoPlayerBaseActivity and ExoPlayerActivity receive the same five providers in the same
    // order. MiTryStreamActivity takes those five plus the navigation controller.
    this.videoPlayerBaseActivityMembersInjector = VideoPlayerBaseActivity_MembersInjector.create(provideNetworkModelProvider, provideDictionaryModelProvider, providePaidChannelModelProvider, getAdSettingsProvider, getSessionForADCounterProvider);
    // The Exo player's argument list is identical to the base video player injector's.
    this.exoPlayerActivityMembersInjector = ExoPlayerActivity_MembersInjector.create(provideNetworkModelProvider, provideDictionaryModelProvider, providePaidChannelModelProvider, getAdSettingsProvider, getSessionForADCounterProvider);
    // The disabled channel activity takes the channel model, the city id and the city model.
    this.disabledChannelActivityMembersInjector = DisabledChannelActivity_MembersInjector.create(provideChannelModelProvider, getCityIdProvider, provideCityModelProvider);
    // PurchaseDialog and RestorePurchaseDialog share their first four providers in the same order.
    // Only PurchaseDialog also takes the need-show-purchase-after-first-start preference.
    this.purchaseDialogMembersInjector = PurchaseDialog_MembersInjector.create(getSignalToReloadScheduleProvider, getUpdateAdPurchaseProvider, provideDictionaryModelProvider, provideNetworkModelProvider, getNeedShowPurchaseAfterFirstStartPreferenceProvider);
    this.restorePurchaseDialogMembersInjector = RestorePurchaseDialog_MembersInjector.create(getSignalToReloadScheduleProvider, getUpdateAdPurchaseProvider, provideDictionaryModelProvider, provideNetworkModelProvider);
    // The popular activity needs only the exception handler.
    this.popularActivityMembersInjector = PopularActivity_MembersInjector.create(provideExceptionHandlerProvider);
    // The report-about-channel fragment needs only the sync model.
    this.reportAboutChannelFragmentMembersInjector = ReportAboutChannelFragment_MembersInjector.create(provideSyncModelProvider);
    // The reload signals here run likes, alarms, premieres. The card injector above takes them as
    // alarms, likes, premieres. Each list follows its own create signature, so copying one order
    // into the other compiles and crosses the streams.
    this.calendarFragmentMembersInjector = CalendarFragment_MembersInjector.create(provideCalendarModelProvider, provideDictionaryModelProvider, getSignalToReloadLikesProvider, getSignalToReloadAlarmsProvider, getSignalToReloadPremiereSubsProvider, getBadgeCountStreamProvider, getCalendarForceOpenFavoritesProvider, getAutoExportToCalendarProvider, getCalendarPermissionStateProvider);
    // Premieres takes the exception handler and the sponsor model.
    this.premieresActivityMembersInjector = PremieresActivity_MembersInjector.create(provideExceptionHandlerProvider, provideSponsorModelProvider);
    // The package channel list takes the models in the order channel, paid, dictionary, then the
    // navigation controller and both reload signals.
    this.packageChannelListActivityMembersInjector = PackageChannelListActivity_MembersInjector.create(provideChannelModelProvider, providePaidChannelModelProvider, provideDictionaryModelProvider, provideNavigationControllerProvider, getSignalToReloadScheduleProvider, getSignalToReloadPartnersProvider);
    // Partner info needs only the exception handler.
    this.partnerInfoActivityMembersInjector = PartnerInfoActivity_MembersInjector.create(provideExceptionHandlerProvider);
    // Partner packages for channel takes the exception handler, then the channel model.
    this.partnerPackagesForChannelActivityMembersInjector = PartnerPackagesForChannelActivity_MembersInjector.create(provideExceptionHandlerProvider, provideChannelModelProvider);
    this.packagesForChannelFragmentMembersInjector = PackagesForChannelFragment_MembersInjector.create(provideDictionaryModelProvider, providePaidChannelModelProvider, provideChannelModelProvider, provideNavigationControllerProvider, getSignalToReloadScheduleProvider, getSignalToReloadPartnersProvider);
    this.miTryStreamActivityMembersInjector = MiTryStreamActivity_MembersInjector.create(provideNetworkModelProvider, provideDictionaryModelProvider, providePaidChannelModelProvider, getAdSettingsProvider, getSessionForADCounterProvider, provideNavigationControllerProvider);
    // Buy channels takes the package channel list's arguments without the partners signal.
    this.buyChannelsActivityMembersInjector = BuyChannelsActivity_MembersInjector.create(provideChannelModelProvider, providePaidChannelModelProvider, provideDictionaryModelProvider, provideNavigationControllerProvider, getSignalToReloadScheduleProvider);
    // TvizExo takes the network and dictionary models, ad settings and the session counter, then
    // the ad info video counter. It takes no paid channel model.
    this.tvizExoPlayerActivityMembersInjector = TvizExoPlayerActivity_MembersInjector.create(provideNetworkModelProvider, provideDictionaryModelProvider, getAdSettingsProvider, getSessionForADCounterProvider, getAdInfoDialogVideoCounterProvider);
    // The first argument is a no-op injector typed to ActivityModelBase, so only the exception
    // handler provider carries a value into this injector.
    this.settingsActivityMembersInjector = SettingsActivity_MembersInjector.create(MembersInjectors.<ActivityModelBase>noOp(), provideExceptionHandlerProvider);
  }

  @Override
  public Activity getActivity() {
    // Each call asks the provider. This class holds no instance of its own, so whether repeated
    // calls return the same object is decided by ActivityModule's factory.
    return provideActivityProvider.get();
  }
  
  @Override
  public NetworkModel getNetworkModel() {  
    // Like the other model getters, this goes through the provider on every call. Any instance
    // reuse is up to the module factory, not this component.
    return provideNetworkModelProvider.get();
  }
  
  @Override
  public ScheduleModel getProgramModel() {  
    // Regular schedule model, on the general spice manager. getUpdateProgramModel returns the
    // other ScheduleModel binding.
    return provideTvProgramModelProvider.get();
  }
  
  /**
   * Recommendation model, from the same provider the day schedule and recommendation settings
   * injectors hold.
   */
  @Override
  public RecommendationModel getRecommendationModel() {  
    return provideRecommendationModelProvider.get();
  }
  
  @Override
  public ScheduleModel getUpdateProgramModel() {  
    // Update schedule model, on the update spice manager. It is the same type as getProgramModel's
    // result but a different binding.
    return provideUpdateTvProgramModelProvider.get();
  }
  
  /**
   * Alarm model, from the same provider the alarm dialog and card injectors hold.
   */
  @Override
  public AlarmModel getAlarmModel() {  
    return provideAlarmModelProvider.get();
  }
  
  /**
   * Calendar model, from the provider shared with the calendar fragment injector.
   */
  @Override
  public CalendarModel getCalendarModel() {  
    return provideCalendarModelProvider.get();
  }
  
  @Override
  public DictionaryModel getDictionaryModel() {  
    // Dictionary model on the general spice manager. getUpdateDictionaryModel returns the one on
    // the update spice manager.
    return provideDictionaryModelProvider.get();
  }
  
  /**
   * The ChannelProvider comes from the same provider both schedule models were built on.
   */
  @Override
  public ChannelProvider getChannelProvider() {  
    return provideChannelProvider.get();
  }
  
  /**
   * Channel model, from the provider handed to many injectors.
   */
  @Override
  public ChannelModel getChannelModel() {  
    return provideChannelModelProvider.get();
  }
  
  /**
   * Paid channel model, built on both the general and the paid-channels spice managers.
   */
  @Override
  public PaidChannelModel getPaidChannelModel() {  
    return providePaidChannelModelProvider.get();
  }
  
  /**
   * Sponsor model, built on only the city id and the string cache.
   */
  @Override
  public SponsorModel getSponsorModel() {  
    return provideSponsorModelProvider.get();
  }
  
  @Override
  public DictionaryModel getUpdateDictionaryModel() {  
    // Same type as getDictionaryModel's result but built on the update spice manager.
    return provideUpdateDictionaryModelProvider.get();
  }
  
  /**
   * Returns the exception handler provider's value under the ExceptionManager type.
   */
  @Override
  public ExceptionManager getExceptionManager() {  
    return provideExceptionHandlerProvider.get();
  }
  
  /**
   * Rate helper, from the same provider the MainActivity injector holds.
   */
  @Override
  public RateTheAppHelper getRateTheAppHelper() {  
    return provideRateTheAppHelperProvider.get();
  }
  
  /**
   * Purchase info helper. This getter is the only reader of its provider.
   */
  @Override
  public PurchaseInfoHelper getPurchaseInfoHelper() {  
    return providePurchaseInfoHelperHelperProvider.get();
  }
  
  @Override
  public boolean getIsLandscape() {
    // Unboxes the Boolean coming from the parent. The provider's checkNotNull means a null never
    // reaches the unboxing. A null from the parent surfaces as that NullPointerException and its
    // message, not as an unboxing failure.
    return getIsLandscapeProvider.get();
  }
  
  /**
   * Same unboxing path as getIsLandscape. A null from the parent throws the checkNotNull
   * NullPointerException first.
   */
  @Override
  public boolean getIsTablet() {
    return getIsTabletProvider.get();
  }
  
  @Override
  public boolean getIs10Inch() {
    return getIs10InchProvider.get();
  }
  
  @Override
  public BehaviorSubject<Boolean> getSignalToReloadAlarms() {  
    // Forwards to the parent on every call. Whether callers share one subject is decided by the
    // parent component.
    return getSignalToReloadAlarmsProvider.get();
  }
  
  /**
   * Forwards to the parent on each call, like the other reload signals.
   */
  @Override
  public BehaviorSubject<Boolean> getSignalToReloadLikes() {  
    return getSignalToReloadLikesProvider.get();
  }
  
  @Override
  public BehaviorSubject<Boolean> getSignalToReloadPremiereSubs() {  
    return getSignalToReloadPremiereSubsProvider.get();
  }
  
  /**
   * Badge stream from the parent. Both dictionary models also hold this provider.
   */
  @Override
  public BehaviorSubject<Integer> getBadgeCountStream() {  
    return getBadgeCountStreamProvider.get();
  }
  
  @Override
  public BehaviorSubject<Boolean> getCalendarForceOpenFavorites() {  
    return getCalendarForceOpenFavoritesProvider.get();
  }
  
  /**
   * Navigation controller from ActivityModule. Whether calls share an instance depends on its
   * factory.
   */
  @Override
  public NavigationController getNavigationController() {  
    return provideNavigationControllerProvider.get();
  }
  
  @Override
  public Resources getResources() {
    // Resources come from the parent component, not from the activity held by this component.
    return getResourcesProvider.get();
  }

  @Override
  public void inject(AlarmDialog alarmDialog) {  
    // Reuses the injector built in the constructor. The same injector instance serves every dialog
    // passed in.
    alarmDialogMembersInjector.injectMembers(alarmDialog);
  }

  /**
   * Only the channel model is set on a title dialog.
   */
  @Override
  public void inject(TitleDialogFragment titleDialogFragment) {  
    titleDialogFragmentMembersInjector.injectMembers(titleDialogFragment);
  }

  @Override
  public void inject(SyncDialog syncDialog) {  
    syncDialogMembersInjector.injectMembers(syncDialog);
  }

  @Override
  public void inject(NotificationDialog notificationDialog) {  
    notificationDialogMembersInjector.injectMembers(notificationDialog);
  }

  /**
   * Takes the imported ui.schedule DayScheduleFragment. The list-package class has its own
   * overload below.
   */
  @Override
  public void inject(DayScheduleFragment dayScheduleFragment) {  
    dayScheduleFragmentMembersInjector.injectMembers(dayScheduleFragment);
  }

  /**
   * The light schedule fragment gets its seven providers, including the light-program flag.
   */
  @Override
  public void inject(LightTypeScheduleFragment lightTypeScheduleFragment) {  
    lightTypeScheduleFragmentMembersInjector.injectMembers(lightTypeScheduleFragment);
  }

  @Override
  public void inject(ScheduleFragment scheduleFragment) {  
    scheduleFragmentMembersInjector.injectMembers(scheduleFragment);
  }

  @Override
  public void inject(BrowserActivity browserActivity) {  
    browserActivityMembersInjector.injectMembers(browserActivity);
  }

  /**
   * Applies all forty-three MainActivity providers in one call.
   */
  @Override
  public void inject(MainActivity mainActivity) {  
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(SearchActivity searchActivity) {  
    searchActivityMembersInjector.injectMembers(searchActivity);
  }

  /**
   * The overload is picked by declared type, so a call with a FragmentSearchBase-typed variable
   * runs this injector whatever the runtime class is.
   */
  @Override
  public void inject(FragmentSearchBase fragmentSearchBase) {  
    fragmentSearchBaseMembersInjector.injectMembers(fragmentSearchBase);
  }

  @Override
  public void inject(AbridgedFragment abridgedFragment) {  
    abridgedFragmentMembersInjector.injectMembers(abridgedFragment);
  }

  @Override
  public void inject(BrowseChannelsActivity browseChannelsActivity) {  
    browseChannelsActivityMembersInjector.injectMembers(browseChannelsActivity);
  }

  @Override
  public void inject(UserChannelsActivity userChannelsActivity) {  
    userChannelsActivityMembersInjector.injectMembers(userChannelsActivity);
  }

  /**
   * Channel schedule injection includes the UiHelper from ChannelScheduleModule.
   */
  @Override
  public void inject(ChannelScheduleActivity channelScheduleActivity) {  
    channelScheduleActivityMembersInjector.injectMembers(channelScheduleActivity);
  }

  /**
   * The overload is chosen at compile time by the argument's declared type. This one takes the
   * list-package DayScheduleFragment. The inject(DayScheduleFragment) above takes the
   * schedule-package class and uses a different injector.
   */
  @Override
  public void inject(com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment dayScheduleFragment) {  
    listDayScheduleFragmentMembersInjector.injectMembers(dayScheduleFragment);
  }

  /**
   * The settings fragment receives the ad purchase subject among its seventeen providers.
   */
  @Override
  public void inject(SettingsFragment settingsFragment) {  
    settingsFragmentMembersInjector.injectMembers(settingsFragment);
  }

  @Override
  public void inject(SubSettingsAddToCalendarFragment subSettingsAddToCalendarFragment) {  
    subSettingsAddToCalendarFragmentMembersInjector.injectMembers(subSettingsAddToCalendarFragment);
  }

  @Override
  public void inject(SubSettingsAutoRecognitionFragment subSettingsAutoRecognitionFragment) {  
    subSettingsAutoRecognitionFragmentMembersInjector.injectMembers(subSettingsAutoRecognitionFragment);
  }

  @Override
  public void inject(SubSettingsProgramViewFragment subSettingsProgramViewFragment) {  
    subSettingsProgramViewFragmentMembersInjector.injectMembers(subSettingsProgramViewFragment);
  }

  @Override
  public void inject(SubSettingsRecommendationFragment subSettingsRecommendationFragment) {  
    subSettingsRecommendationFragmentMembersInjector.injectMembers(subSettingsRecommendationFragment);
  }

  @Override
  public void inject(SubSettingsSubscriptionsFragment subSettingsSubscriptionsFragment) {  
    subSettingsSubscriptionsFragmentMembersInjector.injectMembers(subSettingsSubscriptionsFragment);
  }

  @Override
  public void inject(SubSettingsShiftTimeFragment subSettingsShiftTimeFragment) {  
    subSettingsShiftTimeFragmentMembersInjector.injectMembers(subSettingsShiftTimeFragment);
  }

  @Override
  public void inject(SubSettingsShowImagesFragment subSettingsShowImagesFragment) {  
    subSettingsShowImagesFragmentMembersInjector.injectMembers(subSettingsShowImagesFragment);
  }

  @Override
  public void inject(SubSettingsPickSoundFragment subSettingsPickSoundFragment) {  
    subSettingsPickSoundFragmentMembersInjector.injectMembers(subSettingsPickSoundFragment);
  }

  @Override
  public void inject(SubSettingsThemeScheduleFragment subSettingsThemeScheduleFragment) {  
    subSettingsThemeScheduleFragmentMembersInjector.injectMembers(subSettingsThemeScheduleFragment);
  }

  @Override
  public void inject(SubSettingsFontSizeFragment subSettingsFontSizeFragment) {  
    subSettingsFontSizeFragmentMembersInjector.injectMembers(subSettingsFontSizeFragment);
  }

  @Override
  public void inject(CityListFragment cityListFragment) {  
    cityListFragmentMembersInjector.injectMembers(cityListFragment);
  }

  /**
   * Card injection applies all twenty-one providers, including the three reload signals.
   */
  @Override
  public void inject(CardActivity cardActivity) {  
    cardActivityMembersInjector.injectMembers(cardActivity);
  }

  @Override
  public void inject(BrowseChannelsFragment browseChannelsFragment) {  
    browseChannelsFragmentMembersInjector.injectMembers(browseChannelsFragment);
  }

  @Override
  public void inject(UserChannelsFragment userChannelsFragment) {  
    userChannelsFragmentMembersInjector.injectMembers(userChannelsFragment);
  }

  @Override
  public void inject(CityTutorialActivity cityTutorialActivity) {  
    cityTutorialActivityMembersInjector.injectMembers(cityTutorialActivity);
  }

  @Override
  public void inject(ChannelTutorialActivity channelTutorialActivity) {  
    channelTutorialActivityMembersInjector.injectMembers(channelTutorialActivity);
  }

  @Override
  public void inject(BootstrapActivity bootstrapActivity) {  
    bootstrapActivityMembersInjector.injectMembers(bootstrapActivity);
  }

  @Override
  public void inject(WelcomeActivity welcomeActivity) {  
    welcomeActivityMembersInjector.injectMembers(welcomeActivity);
  }

  @Override
  public void inject(UserChannelsTutorialActivity userChannelsTutorialActivity) {  
    userChannelsTutorialActivityMembersInjector.injectMembers(userChannelsTutorialActivity);
  }

  @Override
  public void inject(ProvidersActivity providersActivity) {  
    providersActivityMembersInjector.injectMembers(providersActivity);
  }

  @Override
  public void inject(ProvidersFragment providersFragment) {  
    providersFragmentMembersInjector.injectMembers(providersFragment);
  }

  @Override
  public void inject(PackagesFragment packagesFragment) {  
    packagesFragmentMembersInjector.injectMembers(packagesFragment);
  }

  @Override
  public void inject(NativeVideoPlayerActivity nativeVideoPlayerActivity) {  
    nativeVideoPlayerActivityMembersInjector.injectMembers(nativeVideoPlayerActivity);
  }

  @Override
  public void inject(SubSettingsActivity subSettingsActivity) {  
    subSettingsActivityMembersInjector.injectMembers(subSettingsActivity);
  }

  @Override
  public void inject(MiPaymentActivity miPaymentActivity) {  
    miPaymentActivityMembersInjector.injectMembers(miPaymentActivity);
  }

  /**
   * Base player injection sets the network, dictionary and paid channel models and the two ad
   * preferences.
   */
  @Override
  public void inject(VideoPlayerBaseActivity videoPlayerBaseActivity) {  
    videoPlayerBaseActivityMembersInjector.injectMembers(videoPlayerBaseActivity);
  }

  @Override
  public void inject(ExoPlayerActivity exoPlayerActivity) {  
    exoPlayerActivityMembersInjector.injectMembers(exoPlayerActivity);
  }

  @Override
  public void inject(DisabledChannelActivity disabledChannelActivity) {  
    disabledChannelActivityMembersInjector.injectMembers(disabledChannelActivity);
  }

  /**
   * The purchase dialog gets the reload signal, the ad purchase subject, both models and the
   * need-show-purchase preference.
   */
  @Override
  public void inject(PurchaseDialog purchaseDialog) {  
    purchaseDialogMembersInjector.injectMembers(purchaseDialog);
  }

  @Override
  public void inject(RestorePurchaseDialog restorePurchaseDialog) {  
    restorePurchaseDialogMembersInjector.injectMembers(restorePurchaseDialog);
  }

  @Override
  public void inject(PopularActivity popularActivity) {  
    popularActivityMembersInjector.injectMembers(popularActivity);
  }

  @Override
  public void inject(ReportAboutChannelActivity reportAboutChannelActivity) {  
    // Nothing is injected into this type. The no-op injector leaves the activity as it was passed
    // in, and the method exists because ActivityComponent declares this overload.
    MembersInjectors.<ReportAboutChannelActivity>noOp().injectMembers(reportAboutChannelActivity);
  }

  @Override
  public void inject(ReportAboutChannelFragment reportAboutChannelFragment) {  
    reportAboutChannelFragmentMembersInjector.injectMembers(reportAboutChannelFragment);
  }

  /**
   * Calendar injection sets the calendar model, the three reload signals and the calendar
   * permission state.
   */
  @Override
  public void inject(CalendarFragment calendarFragment) {  
    calendarFragmentMembersInjector.injectMembers(calendarFragment);
  }

  @Override
  public void inject(PremieresActivity premieresActivity) {  
    premieresActivityMembersInjector.injectMembers(premieresActivity);
  }

  @Override
  public void inject(PackageChannelListActivity packageChannelListActivity) {  
    packageChannelListActivityMembersInjector.injectMembers(packageChannelListActivity);
  }

  @Override
  public void inject(PartnerInfoActivity partnerInfoActivity) {  
    partnerInfoActivityMembersInjector.injectMembers(partnerInfoActivity);
  }

  @Override
  public void inject(PartnerPackagesForChannelActivity partnerPackagesForChannelActivity) {  
    partnerPackagesForChannelActivityMembersInjector.injectMembers(partnerPackagesForChannelActivity);
  }

  @Override
  public void inject(PackagesForChannelFragment packagesForChannelFragment) {  
    packagesForChannelFragmentMembersInjector.injectMembers(packagesForChannelFragment);
  }

  @Override
  public void inject(MiTryStreamActivity miTryStreamActivity) {  
    miTryStreamActivityMembersInjector.injectMembers(miTryStreamActivity);
  }

  @Override
  public void inject(BuyChannelsActivity buyChannelsActivity) {  
    buyChannelsActivityMembersInjector.injectMembers(buyChannelsActivity);
  }

  @Override
  public void inject(TvizExoPlayerActivity tvizExoPlayerActivity) {  
    tvizExoPlayerActivityMembersInjector.injectMembers(tvizExoPlayerActivity);
  }

  /**
   * Only the exception handler reaches a settings activity through this injector.
   */
  @Override
  public void inject(SettingsActivity settingsActivity) {  
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  /**
   * Collects the modules and the parent component. Only activityModule and applicationComponent
   * are required. The other three modules fall back to new instances in build().
   */
  public static final class Builder {
    /**
     * Required: build() throws IllegalStateException while this is null.
     */
    private ActivityModule activityModule;
    /**
     * Optional: build() creates a ModelModule when this is still null.
     */
    private ModelModule modelModule;
    /**
     * Read only by the section limit factory.
     */
    private SearchModule searchModule;
    /**
     * Read only by the UiHelper factory.
     */
    private ChannelScheduleModule channelScheduleModule;
    /**
     * The parent. Each anonymous Factory copies this reference when initialize runs.
     */
    private ApplicationComponent applicationComponent;
  
    /**
     * Private, so builders are created only through DaggerActivityComponent.builder().
     */
    private Builder() {  
    }
    
    /**
     * The three optional modules get their defaults before the applicationComponent check. A build
     * that fails on a missing parent still leaves default modules stored in this builder. Each
     * successful call returns a new component sharing the same module and parent instances.
     */
    public ActivityComponent build() {  
      if (activityModule == null) {
        // No default exists for ActivityModule, so build() refuses to continue without one. The
        // message carries the class's fully qualified name.
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (modelModule == null) {
        // The default is used only when none was set. A module passed in earlier is kept as is.
        this.modelModule = new ModelModule();
      }
      // Same default rule for the search module.
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      // Same again for ChannelScheduleModule. For example, builder().activityModule(m).build()
      // reaches this point with all three optional modules defaulted, then throws at the parent
      // check below.
      if (channelScheduleModule == null) {
        this.channelScheduleModule = new ChannelScheduleModule();
      }
      if (applicationComponent == null) {
        // The parent component is required. Every parent-backed provider captures it, and without
        // it they would have nothing to forward to.
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }
    
    public Builder activityModule(ActivityModule activityModule) {  
      // Null is rejected immediately with a NullPointerException, not deferred to build(). A
      // second call replaces the earlier module.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
    
    /**
     * Replaces any earlier model module. Because the field is then non-null, build() keeps it
     * instead of creating the default.
     */
    public Builder modelModule(ModelModule modelModule) {  
      this.modelModule = Preconditions.checkNotNull(modelModule);
      return this;
    }
    
    @Deprecated
    public Builder uiModule(UiModule uiModule) {  
      Preconditions.checkNotNull(uiModule);
      return this;
    }
    
    /**
     * Replaces the module the section limit factory is built with, and suppresses the default in
     * build().
     */
    public Builder searchModule(SearchModule searchModule) {  
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }
    
    /**
     * Replaces the module behind UiHelper, and suppresses the default in build().
     */
    public Builder channelScheduleModule(ChannelScheduleModule channelScheduleModule) {  
      this.channelScheduleModule = Preconditions.checkNotNull(channelScheduleModule);
      return this;
    }
    
    public Builder applicationComponent(ApplicationComponent applicationComponent) {  
      // Null is rejected at once. The value stored here is what each parent-backed factory
      // captures when the component is built.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
