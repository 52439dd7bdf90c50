/*
 * Fills the injectable fields of a ChannelScheduleActivity from twenty-three providers held since
 * construction. A caller builds the injector through create or the constructor, then calls
 * injectMembers on an activity instance. Each call asks every provider for a value and writes it
 * straight into the activity's fields, so those fields cannot be private, and renaming one there
 * means changing the matching assignment here. The static inject methods each set a single field
 * from a provider passed in, for callers that do not hold an injector. One provider feeds two
 * fields, isTablet and is_tablet.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.ChannelsStatisticsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.prefs.TimeFilterPreference;
import com.galvadex.telefm.util.prefs.TimeoutValue;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.bundle.IntValue;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class ChannelScheduleActivity_MembersInjector implements MembersInjector<ChannelScheduleActivity> {
  /**
   * Providers are kept, not values: nothing is fetched until injectMembers runs. Whether two
   * activities share an object therefore depends on each provider's own scoping, not on this
   * class.
   */
  private final Provider<ScheduleModel> programModelProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<NetworkModel> networkModelProvider;
  /**
   * This single provider feeds both the isTablet and is_tablet fields, and injectMembers calls get
   * on it twice, once per field.
   */
  private final Provider<Boolean> isTabletAndIs_tabletProvider;
  private final Provider<UiHelper> uiHelperProvider;
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<SyncModel> syncModelProvider;
  private final Provider<BooleanPreference> firstUserProvider;
  private final Provider<IntValue> genreId_withtimeoutProvider;
  private final Provider<IntValue> timesId_withtimeoutProvider;
  private final Provider<TimeoutValue> filter_timeout_channelProvider;
  private final Provider<TimeFilterPreference> time_filter_data_prefProvider;
  private final Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider;
  private final Provider<ChannelsStatisticsPreference> channelsStatisticsPreferenceProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  /**
   * Network state arrives as an rx Observable of Boolean; this class only passes the reference on
   * and never subscribes to it.
   */
  private final Provider<Observable<Boolean>> networkStateProvider;
  private final Provider<BoolValue> offlineAlertHasShownProvider;
  private final Provider<IntPreference> scheduleViewTypeProvider;
  private final Provider<BooleanPreference> firstGoIntoOfflineProgramProvider;
  private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;
  private final Provider<IntPreference> sessionCounterProvider;

  /**
   * Parameters follow the order the fields are declared in, which is also the order injectMembers
   * writes them. Several same-typed pairs exist: the two IntValue, the two IntPreference and the
   * two BooleanPreference providers. Swapping one pair at a call site would compile and silently
   * cross the fields.
   */
  public ChannelScheduleActivity_MembersInjector(
      Provider<ScheduleModel> programModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<Boolean> isTabletAndIs_tabletProvider,
      Provider<UiHelper> uiHelperProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<SyncModel> syncModelProvider,
      Provider<BooleanPreference> firstUserProvider,
      Provider<IntValue> genreId_withtimeoutProvider,
      Provider<IntValue> timesId_withtimeoutProvider,
      Provider<TimeoutValue> filter_timeout_channelProvider,
      Provider<TimeFilterPreference> time_filter_data_prefProvider,
      Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider,
      Provider<ChannelsStatisticsPreference> channelsStatisticsPreferenceProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<BoolValue> offlineAlertHasShownProvider,
      Provider<IntPreference> scheduleViewTypeProvider,
      Provider<BooleanPreference> firstGoIntoOfflineProgramProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider) {  
    // Each null check is a Java assert, which runs only when the JVM has assertions enabled.
    // Otherwise a null provider is stored as is, and the failure surfaces later as a
    // NullPointerException when injectMembers calls get on it.
    assert programModelProvider != null;
    this.programModelProvider = programModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert isTabletAndIs_tabletProvider != null;
    this.isTabletAndIs_tabletProvider = isTabletAndIs_tabletProvider;
    assert uiHelperProvider != null;
    this.uiHelperProvider = uiHelperProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert syncModelProvider != null;
    this.syncModelProvider = syncModelProvider;
    assert firstUserProvider != null;
    this.firstUserProvider = firstUserProvider;
    assert genreId_withtimeoutProvider != null;
    this.genreId_withtimeoutProvider = genreId_withtimeoutProvider;
    assert timesId_withtimeoutProvider != null;
    this.timesId_withtimeoutProvider = timesId_withtimeoutProvider;
    assert filter_timeout_channelProvider != null;
    this.filter_timeout_channelProvider = filter_timeout_channelProvider;
    assert time_filter_data_prefProvider != null;
    this.time_filter_data_prefProvider = time_filter_data_prefProvider;
    assert screenBannerHistoryPreferenceProvider != null;
    this.screenBannerHistoryPreferenceProvider = screenBannerHistoryPreferenceProvider;
    assert channelsStatisticsPreferenceProvider != null;
    this.channelsStatisticsPreferenceProvider = channelsStatisticsPreferenceProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert offlineAlertHasShownProvider != null;
    this.offlineAlertHasShownProvider = offlineAlertHasShownProvider;
    assert scheduleViewTypeProvider != null;
    this.scheduleViewTypeProvider = scheduleViewTypeProvider;
    assert firstGoIntoOfflineProgramProvider != null;
    this.firstGoIntoOfflineProgramProvider = firstGoIntoOfflineProgramProvider;
    assert adSettingsPreferenceProvider != null;
    this.adSettingsPreferenceProvider = adSettingsPreferenceProvider;
    assert sessionCounterProvider != null;
    this.sessionCounterProvider = sessionCounterProvider;
  }

  /**
   * This static entry point only forwards to the constructor. It returns the injector typed as the
   * MembersInjector interface, so callers depend on nothing but injectMembers.
   */
  public static MembersInjector<ChannelScheduleActivity> create(
      Provider<ScheduleModel> programModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<Boolean> isTabletAndIs_tabletProvider,
      Provider<UiHelper> uiHelperProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<SyncModel> syncModelProvider,
      Provider<BooleanPreference> firstUserProvider,
      Provider<IntValue> genreId_withtimeoutProvider,
      Provider<IntValue> timesId_withtimeoutProvider,
      Provider<TimeoutValue> filter_timeout_channelProvider,
      Provider<TimeFilterPreference> time_filter_data_prefProvider,
      Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider,
      Provider<ChannelsStatisticsPreference> channelsStatisticsPreferenceProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<BoolValue> offlineAlertHasShownProvider,
      Provider<IntPreference> scheduleViewTypeProvider,
      Provider<BooleanPreference> firstGoIntoOfflineProgramProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider) {  
    // Argument order must match the constructor's parameter list exactly, because adjacent
    // parameters of the same type would not be caught by the compiler.
    return new ChannelScheduleActivity_MembersInjector(programModelProvider, dictionaryModelProvider, networkModelProvider, isTabletAndIs_tabletProvider, uiHelperProvider, channelModelProvider, signalToReloadScheduleProvider, exceptionManagerProvider, syncModelProvider, firstUserProvider, genreId_withtimeoutProvider, timesId_withtimeoutProvider, filter_timeout_channelProvider, time_filter_data_prefProvider, screenBannerHistoryPreferenceProvider, channelsStatisticsPreferenceProvider, navigationControllerProvider, networkStateProvider, offlineAlertHasShownProvider, scheduleViewTypeProvider, firstGoIntoOfflineProgramProvider, adSettingsPreferenceProvider, sessionCounterProvider);
  }

  /**
   * Writes all twenty-four fields in declaration order, with one get call per field. A provider
   * that builds new objects gives this instance fresh ones, and calling again on the same instance
   * replaces every field with newly fetched values.
   */
  @Override
  public void injectMembers(ChannelScheduleActivity instance) {
    // A null activity is rejected up front with an explicit NullPointerException, before any
    // provider is asked for a value, so no provider work happens for such a call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
      // If any get call throws, the exception leaves this method at that point: fields above it
      // are already set, and fields below keep their prior values.
      instance.programModel = programModelProvider.get();
      instance.dictionaryModel = dictionaryModelProvider.get();
      instance.networkModel = networkModelProvider.get();
      // isTablet and is_tablet come from two separate get calls on the same provider, so they hold
      // equal values only when that provider gives the same answer each time.
      instance.isTablet = isTabletAndIs_tabletProvider.get();
      instance.is_tablet = isTabletAndIs_tabletProvider.get();
      instance.uiHelper = uiHelperProvider.get();
      instance.channelModel = channelModelProvider.get();
      instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
      instance.exceptionManager = exceptionManagerProvider.get();
      instance.syncModel = syncModelProvider.get();
      instance.firstUser = firstUserProvider.get();
      instance.genreId_withtimeout = genreId_withtimeoutProvider.get();
      instance.timesId_withtimeout = timesId_withtimeoutProvider.get();
      instance.filter_timeout_channel = filter_timeout_channelProvider.get();
      instance.time_filter_data_pref = time_filter_data_prefProvider.get();
      instance.screenBannerHistoryPreference = screenBannerHistoryPreferenceProvider.get();
      instance.channelsStatisticsPreference = channelsStatisticsPreferenceProvider.get();
      instance.navigationController = navigationControllerProvider.get();
      instance.networkState = networkStateProvider.get();
      instance.offlineAlertHasShown = offlineAlertHasShownProvider.get();
      instance.scheduleViewType = scheduleViewTypeProvider.get();
      instance.firstGoIntoOfflineProgram = firstGoIntoOfflineProgramProvider.get();
      instance.adSettingsPreference = adSettingsPreferenceProvider.get();
      instance.sessionCounter = sessionCounterProvider.get();
  }

  /**
   * Sets only programModel, taking the provider as an argument instead of a stored one. There is
   * no explicit null check here: with a null instance, Java still evaluates the get call and then
   * throws NullPointerException at the field write.
   */
  public static void injectProgramModel(ChannelScheduleActivity instance, Provider<ScheduleModel> programModelProvider) {
    instance.programModel = programModelProvider.get();
  }

  public static void injectDictionaryModel(ChannelScheduleActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNetworkModel(ChannelScheduleActivity instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  /**
   * Sets isTablet alone and leaves is_tablet untouched, so code injecting these two fields one by
   * one must also call injectIs_tablet to keep them in step.
   */
  public static void injectIsTablet(ChannelScheduleActivity instance, Provider<Boolean> isTabletProvider) {
    instance.isTablet = isTabletProvider.get();
  }

  /**
   * Counterpart of injectIsTablet for is_tablet. It takes its own provider argument, so here the
   * two fields may be fed from different providers, unlike in injectMembers.
   */
  public static void injectIs_tablet(ChannelScheduleActivity instance, Provider<Boolean> is_tabletProvider) {
    instance.is_tablet = is_tabletProvider.get();
  }

  public static void injectUiHelper(ChannelScheduleActivity instance, Provider<UiHelper> uiHelperProvider) {
    instance.uiHelper = uiHelperProvider.get();
  }

  public static void injectChannelModel(ChannelScheduleActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  /**
   * Stores whatever BehaviorSubject the provider returns; this method does not subscribe to, emit
   * on or complete it.
   */
  public static void injectSignalToReloadSchedule(ChannelScheduleActivity instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  public static void injectExceptionManager(ChannelScheduleActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectSyncModel(ChannelScheduleActivity instance, Provider<SyncModel> syncModelProvider) {
    instance.syncModel = syncModelProvider.get();
  }

  public static void injectFirstUser(ChannelScheduleActivity instance, Provider<BooleanPreference> firstUserProvider) {
    instance.firstUser = firstUserProvider.get();
  }

  /**
   * genreId_withtimeout and timesId_withtimeout share the IntValue type, so passing the provider
   * meant for one to the other's setter compiles without complaint.
   */
  public static void injectGenreId_withtimeout(ChannelScheduleActivity instance, Provider<IntValue> genreId_withtimeoutProvider) {
    instance.genreId_withtimeout = genreId_withtimeoutProvider.get();
  }

  public static void injectTimesId_withtimeout(ChannelScheduleActivity instance, Provider<IntValue> timesId_withtimeoutProvider) {
    instance.timesId_withtimeout = timesId_withtimeoutProvider.get();
  }

  public static void injectFilter_timeout_channel(ChannelScheduleActivity instance, Provider<TimeoutValue> filter_timeout_channelProvider) {
    instance.filter_timeout_channel = filter_timeout_channelProvider.get();
  }

  public static void injectTime_filter_data_pref(ChannelScheduleActivity instance, Provider<TimeFilterPreference> time_filter_data_prefProvider) {
    instance.time_filter_data_pref = time_filter_data_prefProvider.get();
  }

  public static void injectScreenBannerHistoryPreference(ChannelScheduleActivity instance, Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider) {
    instance.screenBannerHistoryPreference = screenBannerHistoryPreferenceProvider.get();
  }

  public static void injectChannelsStatisticsPreference(ChannelScheduleActivity instance, Provider<ChannelsStatisticsPreference> channelsStatisticsPreferenceProvider) {
    instance.channelsStatisticsPreference = channelsStatisticsPreferenceProvider.get();
  }

  public static void injectNavigationController(ChannelScheduleActivity instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  /**
   * Assigns the Observable reference only; no subscription is made here.
   */
  public static void injectNetworkState(ChannelScheduleActivity instance, Provider<Observable<Boolean>> networkStateProvider) {
    instance.networkState = networkStateProvider.get();
  }

  public static void injectOfflineAlertHasShown(ChannelScheduleActivity instance, Provider<BoolValue> offlineAlertHasShownProvider) {
    instance.offlineAlertHasShown = offlineAlertHasShownProvider.get();
  }

  /**
   * scheduleViewType and sessionCounter are both IntPreference, so the compiler cannot catch a
   * provider passed to the wrong one of these two setters.
   */
  public static void injectScheduleViewType(ChannelScheduleActivity instance, Provider<IntPreference> scheduleViewTypeProvider) {
    instance.scheduleViewType = scheduleViewTypeProvider.get();
  }

  /**
   * firstUser and firstGoIntoOfflineProgram are both BooleanPreference, so, as with the
   * IntPreference pair, a swapped provider would go unnoticed at compile time.
   */
  public static void injectFirstGoIntoOfflineProgram(ChannelScheduleActivity instance, Provider<BooleanPreference> firstGoIntoOfflineProgramProvider) {
    instance.firstGoIntoOfflineProgram = firstGoIntoOfflineProgramProvider.get();
  }

  public static void injectAdSettingsPreference(ChannelScheduleActivity instance, Provider<AdSettingsPreference> adSettingsPreferenceProvider) {
    instance.adSettingsPreference = adSettingsPreferenceProvider.get();
  }

  /**
   * Like every single-field setter, this calls get exactly once per invocation and keeps no
   * reference to the provider afterwards.
   */
  public static void injectSessionCounter(ChannelScheduleActivity instance, Provider<IntPreference> sessionCounterProvider) {
    instance.sessionCounter = sessionCounterProvider.get();
  }
}
