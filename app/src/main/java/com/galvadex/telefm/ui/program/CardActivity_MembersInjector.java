/*
 * Fills the injected fields of a CardActivity from twenty-one javax.inject providers, as a Dagger
 * MembersInjector. The providers are captured once, through create or the constructor, and kept in
 * final fields. injectMembers then calls get on each one and writes the result straight into the
 * activity's fields, so those fields must be reachable from this package. The static inject
 * methods do the same for one field at a time, using a provider the caller passes in. Between
 * calls the injector holds nothing but the stored providers.
 */
package com.galvadex.telefm.ui.program;

import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

/**
 * Keeps no reference to any activity, so one injector can fill many CardActivity instances; each
 * injection asks every provider again, and whether two activities share an object depends on how
 * that provider was bound.
 */
public final class CardActivity_MembersInjector implements MembersInjector<CardActivity> {
  /**
   * Each provider field matches the constructor parameter of the same name by position; the static
   * inject methods below never read these fields, only injectMembers does.
   */
  private final Provider<NetworkModel> networkModelProvider;
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<IntPreference> cityIdProvider;
  private final Provider<CityModel> cityModelProvider;
  /**
   * alarmTutorialTablet, firstUser and futureCardWasVisited are all BooleanPreference providers,
   * and cityId and cardEnterCounter are both IntPreference providers, so only argument position
   * tells them apart and a swap still compiles.
   */
  private final Provider<BooleanPreference> alarmTutorialTabletProvider;
  private final Provider<LongPreference> deltaTimeProvider;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<AlarmModel> alarmModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<SyncModel> syncModelProvider;
  private final Provider<BooleanPreference> firstUserProvider;
  private final Provider<ChromeCustomTab> chromeTabsHelperProvider;
  private final Provider<TutorialManager> tutorialManagerProvider;
  private final Provider<BooleanPreference> futureCardWasVisitedProvider;
  private final Provider<CacheIntPreference> rateTheAppStateProvider;
  private final Provider<IntPreference> cardEnterCounterProvider;
  /**
   * The three reload signals share the type Provider<BehaviorSubject<Boolean>>, so mixing up their
   * order in the constructor would wire the wrong subject without any compile error.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider;

  /**
   * Only stores the providers and calls none of them, so building the injector creates no
   * dependencies; all objects are obtained later in injectMembers.
   */
  public CardActivity_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<CityModel> cityModelProvider,
      Provider<BooleanPreference> alarmTutorialTabletProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<Boolean> isTabletProvider,
      Provider<AlarmModel> alarmModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<SyncModel> syncModelProvider,
      Provider<BooleanPreference> firstUserProvider,
      Provider<ChromeCustomTab> chromeTabsHelperProvider,
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<BooleanPreference> futureCardWasVisitedProvider,
      Provider<CacheIntPreference> rateTheAppStateProvider,
      Provider<IntPreference> cardEnterCounterProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // as is and fails with a NullPointerException at its first get call.
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert cityModelProvider != null;
    this.cityModelProvider = cityModelProvider;
    assert alarmTutorialTabletProvider != null;
    this.alarmTutorialTabletProvider = alarmTutorialTabletProvider;
    assert deltaTimeProvider != null;
    this.deltaTimeProvider = deltaTimeProvider;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert alarmModelProvider != null;
    this.alarmModelProvider = alarmModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert syncModelProvider != null;
    this.syncModelProvider = syncModelProvider;
    assert firstUserProvider != null;
    this.firstUserProvider = firstUserProvider;
    assert chromeTabsHelperProvider != null;
    this.chromeTabsHelperProvider = chromeTabsHelperProvider;
    assert tutorialManagerProvider != null;
    this.tutorialManagerProvider = tutorialManagerProvider;
    assert futureCardWasVisitedProvider != null;
    this.futureCardWasVisitedProvider = futureCardWasVisitedProvider;
    assert rateTheAppStateProvider != null;
    this.rateTheAppStateProvider = rateTheAppStateProvider;
    assert cardEnterCounterProvider != null;
    this.cardEnterCounterProvider = cardEnterCounterProvider;
    assert signalToReloadAlarmsProvider != null;
    this.signalToReloadAlarmsProvider = signalToReloadAlarmsProvider;
    assert signalToReloadLikesProvider != null;
    this.signalToReloadLikesProvider = signalToReloadLikesProvider;
    assert signalToReloadPremiereSubsProvider != null;
    this.signalToReloadPremiereSubsProvider = signalToReloadPremiereSubsProvider;
  }

  /**
   * Static factory that forwards every provider to the constructor in the same order and hands the
   * result back as the MembersInjector interface type.
   */
  public static MembersInjector<CardActivity> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<CityModel> cityModelProvider,
      Provider<BooleanPreference> alarmTutorialTabletProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<Boolean> isTabletProvider,
      Provider<AlarmModel> alarmModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<SyncModel> syncModelProvider,
      Provider<BooleanPreference> firstUserProvider,
      Provider<ChromeCustomTab> chromeTabsHelperProvider,
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<BooleanPreference> futureCardWasVisitedProvider,
      Provider<CacheIntPreference> rateTheAppStateProvider,
      Provider<IntPreference> cardEnterCounterProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider) {
    return new CardActivity_MembersInjector(networkModelProvider, channelModelProvider, cityIdProvider, cityModelProvider, alarmTutorialTabletProvider, deltaTimeProvider, isTabletProvider, alarmModelProvider, navigationControllerProvider, dictionaryModelProvider, exceptionManagerProvider, syncModelProvider, firstUserProvider, chromeTabsHelperProvider, tutorialManagerProvider, futureCardWasVisitedProvider, rateTheAppStateProvider, cardEnterCounterProvider, signalToReloadAlarmsProvider, signalToReloadLikesProvider, signalToReloadPremiereSubsProvider);
  }

  /**
   * Pulls one value from each provider and assigns it in field declaration order; if a provider
   * throws, the fields before it stay set and the rest keep their old values, leaving the activity
   * partly injected.
   */
  @Override
  public void injectMembers(CardActivity instance) {
    // A null activity is rejected with a message before any provider is called, so no dependency
    // is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called once per injection, so a provider that builds new objects gives each injected
    // activity its own instance, while a scoped binding gives them all the same one.
    instance.networkModel = networkModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.cityId = cityIdProvider.get();
    instance.cityModel = cityModelProvider.get();
    instance.alarmTutorialTablet = alarmTutorialTabletProvider.get();
    instance.deltaTime = deltaTimeProvider.get();
    // isTablet is taken from a provider like every other field rather than worked out here, so the
    // activity sees whatever Boolean that binding supplies.
    instance.isTablet = isTabletProvider.get();
    instance.alarmModel = alarmModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.syncModel = syncModelProvider.get();
    instance.firstUser = firstUserProvider.get();
    instance.chromeTabsHelper = chromeTabsHelperProvider.get();
    instance.tutorialManager = tutorialManagerProvider.get();
    instance.futureCardWasVisited = futureCardWasVisitedProvider.get();
    instance.rateTheAppState = rateTheAppStateProvider.get();
    instance.cardEnterCounter = cardEnterCounterProvider.get();
    // The three signal subjects are assigned last, each from its own provider, since their shared
    // type cannot distinguish them.
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
    instance.signalToReloadLikes = signalToReloadLikesProvider.get();
    instance.signalToReloadPremiereSubs = signalToReloadPremiereSubsProvider.get();
  }

  /**
   * Sets only networkModel. Unlike injectMembers there is no null check: by Java's assignment
   * rules the provider's get runs first, and only then does a null instance throw a
   * NullPointerException.
   */
  public static void injectNetworkModel(CardActivity instance,
      Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectChannelModel(CardActivity instance,
      Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  /**
   * Sets cityId alone and leaves every other field untouched, so it can replace one dependency on
   * an activity that was already injected.
   */
  public static void injectCityId(CardActivity instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectCityModel(CardActivity instance,
      Provider<CityModel> cityModelProvider) {
    instance.cityModel = cityModelProvider.get();
  }

  public static void injectAlarmTutorialTablet(CardActivity instance,
      Provider<BooleanPreference> alarmTutorialTabletProvider) {
    instance.alarmTutorialTablet = alarmTutorialTabletProvider.get();
  }

  public static void injectDeltaTime(CardActivity instance,
      Provider<LongPreference> deltaTimeProvider) {
    instance.deltaTime = deltaTimeProvider.get();
  }

  /**
   * Assigns the Boolean returned by the provider directly, with no default if the binding yields
   * nothing usable.
   */
  public static void injectIsTablet(CardActivity instance, Provider<Boolean> isTabletProvider) {
    instance.isTablet = isTabletProvider.get();
  }

  public static void injectAlarmModel(CardActivity instance,
      Provider<AlarmModel> alarmModelProvider) {
    instance.alarmModel = alarmModelProvider.get();
  }

  public static void injectNavigationController(CardActivity instance,
      Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectDictionaryModel(CardActivity instance,
      Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectExceptionManager(CardActivity instance,
      Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectSyncModel(CardActivity instance,
      Provider<SyncModel> syncModelProvider) {
    instance.syncModel = syncModelProvider.get();
  }

  /**
   * firstUser takes the same BooleanPreference provider type as alarmTutorialTablet and
   * futureCardWasVisited, so passing the wrong one here compiles but wires the wrong preference.
   */
  public static void injectFirstUser(CardActivity instance,
      Provider<BooleanPreference> firstUserProvider) {
    instance.firstUser = firstUserProvider.get();
  }

  public static void injectChromeTabsHelper(CardActivity instance,
      Provider<ChromeCustomTab> chromeTabsHelperProvider) {
    instance.chromeTabsHelper = chromeTabsHelperProvider.get();
  }

  public static void injectTutorialManager(CardActivity instance,
      Provider<TutorialManager> tutorialManagerProvider) {
    instance.tutorialManager = tutorialManagerProvider.get();
  }

  public static void injectFutureCardWasVisited(CardActivity instance,
      Provider<BooleanPreference> futureCardWasVisitedProvider) {
    instance.futureCardWasVisited = futureCardWasVisitedProvider.get();
  }

  public static void injectRateTheAppState(CardActivity instance,
      Provider<CacheIntPreference> rateTheAppStateProvider) {
    instance.rateTheAppState = rateTheAppStateProvider.get();
  }

  /**
   * cardEnterCounter shares the IntPreference provider type with cityId; the caller must pass the
   * matching provider.
   */
  public static void injectCardEnterCounter(CardActivity instance,
      Provider<IntPreference> cardEnterCounterProvider) {
    instance.cardEnterCounter = cardEnterCounterProvider.get();
  }

  /**
   * Each of the three signal setters takes a Provider<BehaviorSubject<Boolean>>, so the caller
   * alone decides which subject lands in which field.
   */
  public static void injectSignalToReloadAlarms(CardActivity instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
  }

  public static void injectSignalToReloadLikes(CardActivity instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider) {
    instance.signalToReloadLikes = signalToReloadLikesProvider.get();
  }

  /**
   * Last of the single-field setters; together they cover the same 21 fields that injectMembers
   * assigns in one pass.
   */
  public static void injectSignalToReloadPremiereSubs(CardActivity instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider) {
    instance.signalToReloadPremiereSubs = signalToReloadPremiereSubsProvider.get();
  }
}
