/*
 * Fills the dependency fields of a MainActivity from a fixed set of javax.inject Provider objects,
 * following Dagger's MembersInjector contract. The static create factory passes 43 providers to
 * the constructor, which keeps each one in a final field. Each injectMembers call then asks every
 * provider for a value with get() and writes it straight into the matching field of the activity,
 * 44 writes in all because one provider feeds two fields. The providers are the only state the
 * injector keeps, so one injector can serve many activity instances, and each instance gets
 * whatever its providers return at that moment. The static inject methods do the same write for a
 * single field, using a provider the caller passes in instead of the stored one.
 */
package com.galvadex.telefm.ui;

import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppHelper;
import com.galvadex.telefm.util.prefs.AdPurchaseStatusPreference;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.view.bundle.BoolValue;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Implements Dagger's MembersInjector for MainActivity. The class is final and its state never
 * changes after construction, so the only thing that can differ between two injections is what
 * each provider returns.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each field holds a provider, not a value, so the lookup waits until injectMembers runs and is
   * repeated on every call. Each field is named after the activity field it feeds, except
   * channelsPageVisitTimestampAndInstallTimeStampProvider, which feeds two.
   */
  private final Provider<IntPreference> cityIdProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<SyncModel> syncModelProvider;

  private final Provider<CityModel> cityModelProvider;

  private final Provider<SponsorModel> sponsorModelProvider;

  private final Provider<PaidChannelModel> paidChannelModelProvider;

  /**
   * phoneTime and currentSession are both StringPreference providers. Only their position in the
   * argument lists tells them apart, so keep create, the constructor and these fields in the same
   * order.
   */
  private final Provider<StringPreference> phoneTimeProvider;

  private final Provider<BooleanPreference> appLaunchProvider;

  private final Provider<BooleanPreference> firstUserProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * autoDetermine is one of ten BooleanPreference providers. If two of these are swapped in a
   * call, the code still compiles because the types match, but the activity gets the wrong
   * preference object.
   */
  private final Provider<BooleanPreference> autoDetermineProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<TutorialManager> tutorialManagerProvider;

  private final Provider<StringPreference> currentSessionProvider;

  private final Provider<IntPreference> currentVersionProvider;

  private final Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider;

  private final Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider;

  private final Provider<PermissionStatePreference> recognitionPermissionStateProvider;

  private final Provider<BooleanPreference> futureCardWasVisitedProvider;

  private final Provider<BooleanPreference> firstGoIntoOfflineProgramProvider;

  private final Provider<BooleanPreference> everVisitChannelsPageProvider;

  private final Provider<BooleanPreference> everVisitSettingsPageProvider;

  /**
   * Supplies an RxJava 1 Observable of Boolean. The activity receives the stream itself, not a
   * current value, so nothing is read until something subscribes to it.
   */
  private final Provider<Observable<Boolean>> networkStateProvider;

  /**
   * BoolValue is handed to the activity as an object reference. Three fields use this type
   * (offlineAlertHasShown, hasShownOfflineDialogMode and recreateSavedAlarmsFlag), so keep their
   * order when editing.
   */
  private final Provider<BoolValue> offlineAlertHasShownProvider;

  private final Provider<IntPreference> scheduleViewTypeProvider;

  private final Provider<IntPreference> offlineStateProvider;

  private final Provider<BoolValue> hasShownOfflineDialogModeProvider;

  /**
   * A BehaviorSubject both emits values and holds its latest one, and a new subscriber first
   * receives that latest value. Whether the activity shares this subject with other objects
   * depends on how the provider is scoped, because this class only calls get().
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  /**
   * rateTheAppState uses CacheIntPreference, while the other int-valued fields here use
   * IntPreference. The two types are not interchangeable in these signatures.
   */
  private final Provider<CacheIntPreference> rateTheAppStateProvider;

  private final Provider<IntPreference> cardEnterCounterProvider;

  private final Provider<IntPreference> aInfoDialogVideoCounterProvider;

  private final Provider<RateTheAppHelper> rateTheAppHelperProvider;

  private final Provider<AdSettingsPreference> adSettingsProvider;

  private final Provider<IntPreference> sessionCounterProvider;

  /**
   * This one provider backs both installTimeStamp and channelsPageVisitTimestamp in injectMembers.
   * The static injectors for those two fields take separate providers instead.
   */
  private final Provider<LongPreference> channelsPageVisitTimestampAndInstallTimeStampProvider;

  private final Provider<BooleanPreference> adInfoDialogNeverShowProvider;

  private final Provider<AdPurchaseStatusPreference> adPurchaseStatusPreferenceProvider;

  private final Provider<BoolValue> recreateSavedAlarmsFlagProvider;

  /**
   * A second BehaviorSubject, this one carrying Integer values. Because it is typed differently
   * from the Boolean subjects, it cannot be swapped with them by mistake.
   */
  private final Provider<BehaviorSubject<Integer>> badgeCountStreamProvider;

  private final Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider;

  private final Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider;

  /**
   * Last of the 43 provider fields; the field count, the constructor parameters and the create
   * parameters all match one-for-one.
   */
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  /**
   * Takes the providers in the same fixed order as the fields and create. Many share a type (ten
   * BooleanPreference, seven IntPreference), so the compiler cannot catch two swapped arguments;
   * only the order keeps the wiring right.
   */
  public MainActivity_MembersInjector(
        Provider<IntPreference> cityIdProvider, 
        Provider<DictionaryModel> dictionaryModelProvider, 
        Provider<NetworkModel> networkModelProvider, 
        Provider<SyncModel> syncModelProvider, 
        Provider<CityModel> cityModelProvider, 
        Provider<SponsorModel> sponsorModelProvider, 
        Provider<PaidChannelModel> paidChannelModelProvider, 
        Provider<StringPreference> phoneTimeProvider, 
        Provider<BooleanPreference> appLaunchProvider, 
        Provider<BooleanPreference> firstUserProvider, 
        Provider<NavigationController> navigationControllerProvider, 
        Provider<BooleanPreference> autoDetermineProvider, 
        Provider<ExceptionManager> exceptionManagerProvider, 
        Provider<TutorialManager> tutorialManagerProvider, 
        Provider<StringPreference> currentSessionProvider, 
        Provider<IntPreference> currentVersionProvider, 
        Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider, 
        Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider, 
        Provider<PermissionStatePreference> recognitionPermissionStateProvider, 
        Provider<BooleanPreference> futureCardWasVisitedProvider, 
        Provider<BooleanPreference> firstGoIntoOfflineProgramProvider, 
        Provider<BooleanPreference> everVisitChannelsPageProvider, 
        Provider<BooleanPreference> everVisitSettingsPageProvider, 
        Provider<Observable<Boolean>> networkStateProvider, 
        Provider<BoolValue> offlineAlertHasShownProvider, 
        Provider<IntPreference> scheduleViewTypeProvider, 
        Provider<IntPreference> offlineStateProvider, 
        Provider<BoolValue> hasShownOfflineDialogModeProvider, 
        Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, 
        Provider<CacheIntPreference> rateTheAppStateProvider, 
        Provider<IntPreference> cardEnterCounterProvider, 
        Provider<IntPreference> aInfoDialogVideoCounterProvider, 
        Provider<RateTheAppHelper> rateTheAppHelperProvider, 
        Provider<AdSettingsPreference> adSettingsProvider, 
        Provider<IntPreference> sessionCounterProvider, 
        Provider<LongPreference> channelsPageVisitTimestampAndInstallTimeStampProvider, 
        Provider<BooleanPreference> adInfoDialogNeverShowProvider, 
        Provider<AdPurchaseStatusPreference> adPurchaseStatusPreferenceProvider, 
        Provider<BoolValue> recreateSavedAlarmsFlagProvider, 
        Provider<BehaviorSubject<Integer>> badgeCountStreamProvider, 
        Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider, 
        Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider, 
        Provider<CacheStringPreference> gaidPreferenceProvider) {  
      // These assert statements are checked only when Java assertions are enabled. When they are
      // off, a null provider is stored without complaint, and the failure appears later as a
      // NullPointerException from get() inside injectMembers.
      assert cityIdProvider != null;
      // Each provider is stored as is, and get() is not called here. Building the injector
      // therefore creates none of the dependencies; that cost comes with the first injectMembers
      // call.
      this.cityIdProvider = cityIdProvider;  
      assert dictionaryModelProvider != null;
      this.dictionaryModelProvider = dictionaryModelProvider;  
      assert networkModelProvider != null;
      this.networkModelProvider = networkModelProvider;  
      assert syncModelProvider != null;
      this.syncModelProvider = syncModelProvider;  
      assert cityModelProvider != null;
      this.cityModelProvider = cityModelProvider;  
      assert sponsorModelProvider != null;
      this.sponsorModelProvider = sponsorModelProvider;  
      assert paidChannelModelProvider != null;
      this.paidChannelModelProvider = paidChannelModelProvider;  
      assert phoneTimeProvider != null;
      this.phoneTimeProvider = phoneTimeProvider;  
      assert appLaunchProvider != null;
      this.appLaunchProvider = appLaunchProvider;  
      assert firstUserProvider != null;
      this.firstUserProvider = firstUserProvider;  
      assert navigationControllerProvider != null;
      this.navigationControllerProvider = navigationControllerProvider;  
      assert autoDetermineProvider != null;
      this.autoDetermineProvider = autoDetermineProvider;  
      assert exceptionManagerProvider != null;
      this.exceptionManagerProvider = exceptionManagerProvider;  
      assert tutorialManagerProvider != null;
      this.tutorialManagerProvider = tutorialManagerProvider;  
      assert currentSessionProvider != null;
      this.currentSessionProvider = currentSessionProvider;  
      assert currentVersionProvider != null;
      this.currentVersionProvider = currentVersionProvider;  
      assert screenBannerHistoryPreferenceProvider != null;
      this.screenBannerHistoryPreferenceProvider = screenBannerHistoryPreferenceProvider;  
      assert firstTapOnACRHasBeenDoneProvider != null;
      this.firstTapOnACRHasBeenDoneProvider = firstTapOnACRHasBeenDoneProvider;  
      assert recognitionPermissionStateProvider != null;
      this.recognitionPermissionStateProvider = recognitionPermissionStateProvider;  
      assert futureCardWasVisitedProvider != null;
      this.futureCardWasVisitedProvider = futureCardWasVisitedProvider;  
      assert firstGoIntoOfflineProgramProvider != null;
      this.firstGoIntoOfflineProgramProvider = firstGoIntoOfflineProgramProvider;  
      assert everVisitChannelsPageProvider != null;
      this.everVisitChannelsPageProvider = everVisitChannelsPageProvider;  
      assert everVisitSettingsPageProvider != null;
      this.everVisitSettingsPageProvider = everVisitSettingsPageProvider;  
      // networkStateProvider is checked and stored the same way as the rest. No subscription to
      // the Observable happens while the injector is built.
      assert networkStateProvider != null;
      this.networkStateProvider = networkStateProvider;  
      assert offlineAlertHasShownProvider != null;
      this.offlineAlertHasShownProvider = offlineAlertHasShownProvider;  
      assert scheduleViewTypeProvider != null;
      this.scheduleViewTypeProvider = scheduleViewTypeProvider;  
      assert offlineStateProvider != null;
      this.offlineStateProvider = offlineStateProvider;  
      assert hasShownOfflineDialogModeProvider != null;
      this.hasShownOfflineDialogModeProvider = hasShownOfflineDialogModeProvider;  
      assert signalToReloadScheduleProvider != null;
      this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;  
      assert rateTheAppStateProvider != null;
      this.rateTheAppStateProvider = rateTheAppStateProvider;  
      assert cardEnterCounterProvider != null;
      this.cardEnterCounterProvider = cardEnterCounterProvider;  
      assert aInfoDialogVideoCounterProvider != null;
      this.aInfoDialogVideoCounterProvider = aInfoDialogVideoCounterProvider;  
      assert rateTheAppHelperProvider != null;
      this.rateTheAppHelperProvider = rateTheAppHelperProvider;  
      assert adSettingsProvider != null;
      this.adSettingsProvider = adSettingsProvider;  
      assert sessionCounterProvider != null;
      this.sessionCounterProvider = sessionCounterProvider;  
      // Stored once here but read twice during each injection, once for each of the two timestamp
      // fields in MainActivity.
      assert channelsPageVisitTimestampAndInstallTimeStampProvider != null;
      this.channelsPageVisitTimestampAndInstallTimeStampProvider = channelsPageVisitTimestampAndInstallTimeStampProvider;  
      assert adInfoDialogNeverShowProvider != null;
      this.adInfoDialogNeverShowProvider = adInfoDialogNeverShowProvider;  
      assert adPurchaseStatusPreferenceProvider != null;
      this.adPurchaseStatusPreferenceProvider = adPurchaseStatusPreferenceProvider;  
      assert recreateSavedAlarmsFlagProvider != null;
      this.recreateSavedAlarmsFlagProvider = recreateSavedAlarmsFlagProvider;  
      assert badgeCountStreamProvider != null;
      this.badgeCountStreamProvider = badgeCountStreamProvider;  
      assert badgeCalendarForceOpenFavoritesProvider != null;
      this.badgeCalendarForceOpenFavoritesProvider = badgeCalendarForceOpenFavoritesProvider;  
      assert needShowPurchaseAfterFirstStartProvider != null;
      this.needShowPurchaseAfterFirstStartProvider = needShowPurchaseAfterFirstStartProvider;  
      // After this line all 43 final fields are set, and since they are final, nothing can point
      // them at other providers later.
      assert gaidPreferenceProvider != null;
      this.gaidPreferenceProvider = gaidPreferenceProvider;  
  }

  /**
   * Static factory that forwards its 43 arguments to the constructor in the same order. Its return
   * type is the MembersInjector interface, so callers depend on that contract and not on this
   * class.
   */
  public static MembersInjector<MainActivity> create(
      Provider<IntPreference> cityIdProvider, 
      Provider<DictionaryModel> dictionaryModelProvider, 
      Provider<NetworkModel> networkModelProvider, 
      Provider<SyncModel> syncModelProvider, 
      Provider<CityModel> cityModelProvider, 
      Provider<SponsorModel> sponsorModelProvider, 
      Provider<PaidChannelModel> paidChannelModelProvider, 
      Provider<StringPreference> phoneTimeProvider, 
      Provider<BooleanPreference> appLaunchProvider, 
      Provider<BooleanPreference> firstUserProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<BooleanPreference> autoDetermineProvider, 
      Provider<ExceptionManager> exceptionManagerProvider, 
      Provider<TutorialManager> tutorialManagerProvider, 
      Provider<StringPreference> currentSessionProvider, 
      Provider<IntPreference> currentVersionProvider, 
      Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider, 
      Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider, 
      Provider<PermissionStatePreference> recognitionPermissionStateProvider, 
      Provider<BooleanPreference> futureCardWasVisitedProvider, 
      Provider<BooleanPreference> firstGoIntoOfflineProgramProvider, 
      Provider<BooleanPreference> everVisitChannelsPageProvider, 
      Provider<BooleanPreference> everVisitSettingsPageProvider, 
      Provider<Observable<Boolean>> networkStateProvider, 
      Provider<BoolValue> offlineAlertHasShownProvider, 
      Provider<IntPreference> scheduleViewTypeProvider, 
      Provider<IntPreference> offlineStateProvider, 
      Provider<BoolValue> hasShownOfflineDialogModeProvider, 
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, 
      Provider<CacheIntPreference> rateTheAppStateProvider, 
      Provider<IntPreference> cardEnterCounterProvider, 
      Provider<IntPreference> aInfoDialogVideoCounterProvider, 
      Provider<RateTheAppHelper> rateTheAppHelperProvider, 
      Provider<AdSettingsPreference> adSettingsProvider, 
      Provider<IntPreference> sessionCounterProvider, 
      Provider<LongPreference> channelsPageVisitTimestampAndInstallTimeStampProvider, 
      Provider<BooleanPreference> adInfoDialogNeverShowProvider, 
      Provider<AdPurchaseStatusPreference> adPurchaseStatusPreferenceProvider, 
      Provider<BoolValue> recreateSavedAlarmsFlagProvider, 
      Provider<BehaviorSubject<Integer>> badgeCountStreamProvider, 
      Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider, 
      Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider, 
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
      // Every create call builds a new injector; nothing is cached here. Reusing an injector is up
      // to whoever keeps the returned object.
      return new MainActivity_MembersInjector(
          cityIdProvider, 
          dictionaryModelProvider, 
          networkModelProvider, 
          syncModelProvider, 
          cityModelProvider, 
          sponsorModelProvider, 
          paidChannelModelProvider, 
          phoneTimeProvider, 
          appLaunchProvider, 
          firstUserProvider, 
          navigationControllerProvider, 
          autoDetermineProvider, 
          exceptionManagerProvider, 
          tutorialManagerProvider, 
          currentSessionProvider, 
          currentVersionProvider, 
          screenBannerHistoryPreferenceProvider, 
          firstTapOnACRHasBeenDoneProvider, 
          recognitionPermissionStateProvider, 
          futureCardWasVisitedProvider, 
          firstGoIntoOfflineProgramProvider, 
          everVisitChannelsPageProvider, 
          everVisitSettingsPageProvider, 
          networkStateProvider, 
          offlineAlertHasShownProvider, 
          scheduleViewTypeProvider, 
          offlineStateProvider, 
          hasShownOfflineDialogModeProvider, 
          signalToReloadScheduleProvider, 
          rateTheAppStateProvider, 
          cardEnterCounterProvider, 
          aInfoDialogVideoCounterProvider, 
          rateTheAppHelperProvider, 
          adSettingsProvider, 
          sessionCounterProvider, 
          channelsPageVisitTimestampAndInstallTimeStampProvider, 
          adInfoDialogNeverShowProvider, 
          adPurchaseStatusPreferenceProvider, 
          recreateSavedAlarmsFlagProvider, 
          badgeCountStreamProvider, 
          badgeCalendarForceOpenFavoritesProvider, 
          needShowPurchaseAfterFirstStartProvider, 
          gaidPreferenceProvider);
  }

  /**
   * Must run before MainActivity reads any of these fields, because until then each one holds
   * Java's default of null for reference fields. Calling it again on the same activity overwrites
   * every field with a fresh get() result.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(MainActivity instance) {
    // A null activity is rejected with an explicit message before any provider is called, so no
    // provider does any work for a call that cannot succeed.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this fixed order. If a provider's get() throws, the fields above it
    // stay set and those below stay unassigned, leaving the activity partly injected.
    instance.cityId = cityIdProvider.get();
    // The fields are written directly, so none of the target fields in MainActivity can be
    // private. Since both classes are in the same package, package-private access is enough.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.networkModel = networkModelProvider.get();
    instance.syncModel = syncModelProvider.get();
    instance.cityModel = cityModelProvider.get();
    instance.sponsorModel = sponsorModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.phoneTime = phoneTimeProvider.get();
    instance.appLaunch = appLaunchProvider.get();
    instance.firstUser = firstUserProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.autoDetermine = autoDetermineProvider.get();
    // exceptionManager and tutorialManager are written in the middle of the sequence. Code that
    // reads them while injection is still running, for example from a provider with side effects,
    // may find later fields still null.
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.tutorialManager = tutorialManagerProvider.get();
    instance.currentSession = currentSessionProvider.get();
    instance.currentVersion = currentVersionProvider.get();
    instance.screenBannerHistoryPreference = screenBannerHistoryPreferenceProvider.get();
    instance.firstTapOnACRHasBeenDone = firstTapOnACRHasBeenDoneProvider.get();
    instance.recognitionPermissionState = recognitionPermissionStateProvider.get();
    instance.futureCardWasVisited = futureCardWasVisitedProvider.get();
    instance.firstGoIntoOfflineProgram = firstGoIntoOfflineProgramProvider.get();
    instance.everVisitChannelsPage = everVisitChannelsPageProvider.get();
    instance.everVisitSettingsPage = everVisitSettingsPageProvider.get();
    // Only the Observable reference is stored. No subscription is made, so the stream does nothing
    // until the activity subscribes.
    instance.networkState = networkStateProvider.get();
    instance.offlineAlertHasShown = offlineAlertHasShownProvider.get();
    instance.scheduleViewType = scheduleViewTypeProvider.get();
    instance.offlineState = offlineStateProvider.get();
    instance.hasShownOfflineDialogMode = hasShownOfflineDialogModeProvider.get();
    // Receives the BehaviorSubject itself. Values that other holders of the same instance push
    // into it reach the activity once it subscribes, and a late subscriber still gets the latest
    // one.
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    instance.rateTheAppState = rateTheAppStateProvider.get();
    instance.cardEnterCounter = cardEnterCounterProvider.get();
    instance.aInfoDialogVideoCounter = aInfoDialogVideoCounterProvider.get();
    instance.rateTheAppHelper = rateTheAppHelperProvider.get();
    instance.adSettings = adSettingsProvider.get();
    instance.sessionCounter = sessionCounterProvider.get();
    // installTimeStamp and channelsPageVisitTimestamp both come from
    // channelsPageVisitTimestampAndInstallTimeStampProvider, with a separate get() call for each.
    instance.installTimeStamp = channelsPageVisitTimestampAndInstallTimeStampProvider.get();
    // This is a second get() on the same provider. If the provider returns a new object each time,
    // this field gets a different object from installTimeStamp; if it returns a cached instance,
    // both fields end up pointing to the same object.
    instance.channelsPageVisitTimestamp = channelsPageVisitTimestampAndInstallTimeStampProvider.get();
    instance.adInfoDialogNeverShow = adInfoDialogNeverShowProvider.get();
    instance.adPurchaseStatusPreference = adPurchaseStatusPreferenceProvider.get();
    instance.recreateSavedAlarmsFlag = recreateSavedAlarmsFlagProvider.get();
    // badgeCountStream and badgeCalendarForceOpenFavorites are two separate subjects, each filled
    // by its own provider, so a value pushed into one never appears on the other.
    instance.badgeCountStream = badgeCountStreamProvider.get();
    instance.badgeCalendarForceOpenFavorites = badgeCalendarForceOpenFavoritesProvider.get();
    instance.needShowPurchaseAfterFirstStart = needShowPurchaseAfterFirstStartProvider.get();
    // Last write. When the method returns, all 44 listed fields have been set exactly once, two of
    // them from the same provider.
    instance.gaidPreference = gaidPreferenceProvider.get();
  }

  /**
   * Static single-field setter that uses the provider passed in, not the one this injector stores.
   * Unlike injectMembers it has no null check, so a null instance fails with a
   * NullPointerException at the field write.
   */
  public static void injectCityId(MainActivity instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  /**
   * Same pattern as every static injector below: one get() and one field write, with no other
   * fields touched. It can be used to wire or re-wire a single dependency.
   */
  public static void injectDictionaryModel(MainActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNetworkModel(MainActivity instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectSyncModel(MainActivity instance, Provider<SyncModel> syncModelProvider) {
    instance.syncModel = syncModelProvider.get();
  }

  public static void injectCityModel(MainActivity instance, Provider<CityModel> cityModelProvider) {
    instance.cityModel = cityModelProvider.get();
  }

  public static void injectSponsorModel(MainActivity instance, Provider<SponsorModel> sponsorModelProvider) {
    instance.sponsorModel = sponsorModelProvider.get();
  }

  public static void injectPaidChannelModel(MainActivity instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  /**
   * Calling get() again here replaces whatever phoneTime held before, including an object put
   * there by an earlier injectMembers call.
   */
  public static void injectPhoneTime(MainActivity instance, Provider<StringPreference> phoneTimeProvider) {
    instance.phoneTime = phoneTimeProvider.get();
  }

  public static void injectAppLaunch(MainActivity instance, Provider<BooleanPreference> appLaunchProvider) {
    instance.appLaunch = appLaunchProvider.get();
  }

  public static void injectFirstUser(MainActivity instance, Provider<BooleanPreference> firstUserProvider) {
    instance.firstUser = firstUserProvider.get();
  }

  /**
   * navigationController can be set on its own with this method. That may matter when only one
   * dependency has to change, since injectMembers always rewrites all 44 fields.
   */
  public static void injectNavigationController(MainActivity instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectAutoDetermine(MainActivity instance, Provider<BooleanPreference> autoDetermineProvider) {
    instance.autoDetermine = autoDetermineProvider.get();
  }

  public static void injectExceptionManager(MainActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectTutorialManager(MainActivity instance, Provider<TutorialManager> tutorialManagerProvider) {
    instance.tutorialManager = tutorialManagerProvider.get();
  }

  public static void injectCurrentSession(MainActivity instance, Provider<StringPreference> currentSessionProvider) {
    instance.currentSession = currentSessionProvider.get();
  }

  public static void injectCurrentVersion(MainActivity instance, Provider<IntPreference> currentVersionProvider) {
    instance.currentVersion = currentVersionProvider.get();
  }

  public static void injectScreenBannerHistoryPreference(MainActivity instance, Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider) {
    instance.screenBannerHistoryPreference = screenBannerHistoryPreferenceProvider.get();
  }

  public static void injectFirstTapOnACRHasBeenDone(MainActivity instance, Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider) {
    instance.firstTapOnACRHasBeenDone = firstTapOnACRHasBeenDoneProvider.get();
  }

  /**
   * The caller picks the provider, so a PermissionStatePreference can be passed in here that is
   * unrelated to the one given to create.
   */
  public static void injectRecognitionPermissionState(MainActivity instance, Provider<PermissionStatePreference> recognitionPermissionStateProvider) {
    instance.recognitionPermissionState = recognitionPermissionStateProvider.get();
  }

  public static void injectFutureCardWasVisited(MainActivity instance, Provider<BooleanPreference> futureCardWasVisitedProvider) {
    instance.futureCardWasVisited = futureCardWasVisitedProvider.get();
  }

  public static void injectFirstGoIntoOfflineProgram(MainActivity instance, Provider<BooleanPreference> firstGoIntoOfflineProgramProvider) {
    instance.firstGoIntoOfflineProgram = firstGoIntoOfflineProgramProvider.get();
  }

  public static void injectEverVisitChannelsPage(MainActivity instance, Provider<BooleanPreference> everVisitChannelsPageProvider) {
    instance.everVisitChannelsPage = everVisitChannelsPageProvider.get();
  }

  public static void injectEverVisitSettingsPage(MainActivity instance, Provider<BooleanPreference> everVisitSettingsPageProvider) {
    instance.everVisitSettingsPage = everVisitSettingsPageProvider.get();
  }

  /**
   * As in injectMembers, only the Observable reference is set and no subscription is made.
   */
  public static void injectNetworkState(MainActivity instance, Provider<Observable<Boolean>> networkStateProvider) {
    instance.networkState = networkStateProvider.get();
  }

  public static void injectOfflineAlertHasShown(MainActivity instance, Provider<BoolValue> offlineAlertHasShownProvider) {
    instance.offlineAlertHasShown = offlineAlertHasShownProvider.get();
  }

  public static void injectScheduleViewType(MainActivity instance, Provider<IntPreference> scheduleViewTypeProvider) {
    instance.scheduleViewType = scheduleViewTypeProvider.get();
  }

  public static void injectOfflineState(MainActivity instance, Provider<IntPreference> offlineStateProvider) {
    instance.offlineState = offlineStateProvider.get();
  }

  public static void injectHasShownOfflineDialogMode(MainActivity instance, Provider<BoolValue> hasShownOfflineDialogModeProvider) {
    instance.hasShownOfflineDialogMode = hasShownOfflineDialogModeProvider.get();
  }

  /**
   * Passing the same provider here that is used elsewhere shares the subject only if that provider
   * returns the same BehaviorSubject on each get().
   */
  public static void injectSignalToReloadSchedule(MainActivity instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  public static void injectRateTheAppState(MainActivity instance, Provider<CacheIntPreference> rateTheAppStateProvider) {
    instance.rateTheAppState = rateTheAppStateProvider.get();
  }

  public static void injectCardEnterCounter(MainActivity instance, Provider<IntPreference> cardEnterCounterProvider) {
    instance.cardEnterCounter = cardEnterCounterProvider.get();
  }

  public static void injectAInfoDialogVideoCounter(MainActivity instance, Provider<IntPreference> aInfoDialogVideoCounterProvider) {
    instance.aInfoDialogVideoCounter = aInfoDialogVideoCounterProvider.get();
  }

  public static void injectRateTheAppHelper(MainActivity instance, Provider<RateTheAppHelper> rateTheAppHelperProvider) {
    instance.rateTheAppHelper = rateTheAppHelperProvider.get();
  }

  public static void injectAdSettings(MainActivity instance, Provider<AdSettingsPreference> adSettingsProvider) {
    instance.adSettings = adSettingsProvider.get();
  }

  public static void injectSessionCounter(MainActivity instance, Provider<IntPreference> sessionCounterProvider) {
    instance.sessionCounter = sessionCounterProvider.get();
  }

  /**
   * Takes its own provider for installTimeStamp alone. A caller using these two static methods can
   * therefore feed the two timestamp fields from different sources, which injectMembers does not
   * do.
   */
  public static void injectInstallTimeStamp(MainActivity instance, Provider<LongPreference> installTimeStampProvider) {
    instance.installTimeStamp = installTimeStampProvider.get();
  }

  /**
   * The counterpart for channelsPageVisitTimestamp, also with its own provider parameter. Passing
   * the same provider to both methods gives the same two-call behaviour as injectMembers.
   */
  public static void injectChannelsPageVisitTimestamp(MainActivity instance, Provider<LongPreference> channelsPageVisitTimestampProvider) {
    instance.channelsPageVisitTimestamp = channelsPageVisitTimestampProvider.get();
  }

  public static void injectAdInfoDialogNeverShow(MainActivity instance, Provider<BooleanPreference> adInfoDialogNeverShowProvider) {
    instance.adInfoDialogNeverShow = adInfoDialogNeverShowProvider.get();
  }

  public static void injectAdPurchaseStatusPreference(MainActivity instance, Provider<AdPurchaseStatusPreference> adPurchaseStatusPreferenceProvider) {
    instance.adPurchaseStatusPreference = adPurchaseStatusPreferenceProvider.get();
  }

  public static void injectRecreateSavedAlarmsFlag(MainActivity instance, Provider<BoolValue> recreateSavedAlarmsFlagProvider) {
    instance.recreateSavedAlarmsFlag = recreateSavedAlarmsFlagProvider.get();
  }

  /**
   * The Integer subject reaches the activity only through this assignment or through
   * injectMembers. Nothing here subscribes to it or pushes values into it.
   */
  public static void injectBadgeCountStream(MainActivity instance, Provider<BehaviorSubject<Integer>> badgeCountStreamProvider) {
    instance.badgeCountStream = badgeCountStreamProvider.get();
  }

  public static void injectBadgeCalendarForceOpenFavorites(MainActivity instance, Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider) {
    instance.badgeCalendarForceOpenFavorites = badgeCalendarForceOpenFavoritesProvider.get();
  }

  public static void injectNeedShowPurchaseAfterFirstStart(MainActivity instance, Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider) {
    instance.needShowPurchaseAfterFirstStart = needShowPurchaseAfterFirstStartProvider.get();
  }

  /**
   * Last static injector, one for each of the 44 fields written in injectMembers, including
   * separate ones for the two timestamps.
   */
  public static void injectGaidPreference(MainActivity instance, Provider<CacheStringPreference> gaidPreferenceProvider) {
    instance.gaidPreference = gaidPreferenceProvider.get();
  }
}
