/*
 * Fills the dependency fields of a SettingsFragment from seventeen javax.inject Providers, which
 * are handed in once through create or the constructor and kept for the injector's life.
 * injectMembers pulls a value from every provider in a fixed order and writes it straight into the
 * matching fragment field, so it has to run before the fragment reads any of them. The static
 * inject methods do the same for a single field, with the provider passed on each call, for
 * callers that set fields one at a time.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * Each field holds a provider, not its value. get() is called again on every injection, so
   * whether two fragments receive the same object depends entirely on how that provider was built.
   */
  private final Provider<IntPreference> cityIdProvider;

  private final Provider<CityModel> cityModelProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<ChannelModel> channelModelProvider;

  /**
   * Four providers here share the BooleanPreference type and two share LongPreference, so the
   * compiler cannot catch them being swapped. Only their position in the constructor decides which
   * fragment field each one fills.
   */
  private final Provider<BooleanPreference> showRecommendationProvider;

  private final Provider<BooleanPreference> autoDetermineProvider;

  private final Provider<LongPreference> autoExportToCalendarProvider;

  /**
   * Both subject providers have the same BehaviorSubject<Boolean> type, so the same positional
   * care applies to updateRecommendations and updateShiftTime.
   */
  private final Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider;

  private final Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider;

  private final Provider<LongPreference> themeTutorialShowTimestampProvider;

  private final Provider<BooleanPreference> everVisitLightProgramProvider;

  private final Provider<TutorialManager> tutorialManagerProvider;

  private final Provider<BooleanPreference> showImagesIsOnProvider;

  private final Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider;

  private final Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider;

  /**
   * Takes the providers in the same order as create and the field list. Each one is asserted
   * non-null and then stored in a final field, so the injector cannot change once it is built.
   */
  public SettingsFragment_MembersInjector(
      Provider<IntPreference> cityIdProvider,
      Provider<CityModel> cityModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<BooleanPreference> showRecommendationProvider,
      Provider<BooleanPreference> autoDetermineProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider,
      Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider,
      Provider<LongPreference> themeTutorialShowTimestampProvider,
      Provider<BooleanPreference> everVisitLightProgramProvider,
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<BooleanPreference> showImagesIsOnProvider,
      Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider,
      Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // silently and shows up later as a NullPointerException, the first time injectMembers calls
    // get() on it.
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert cityModelProvider != null;
    this.cityModelProvider = cityModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert showRecommendationProvider != null;
    this.showRecommendationProvider = showRecommendationProvider;
    assert autoDetermineProvider != null;
    this.autoDetermineProvider = autoDetermineProvider;
    assert autoExportToCalendarProvider != null;
    this.autoExportToCalendarProvider = autoExportToCalendarProvider;
    assert updateRecommendationsProvider != null;
    this.updateRecommendationsProvider = updateRecommendationsProvider;
    assert updateShiftTimeProvider != null;
    this.updateShiftTimeProvider = updateShiftTimeProvider;
    assert themeTutorialShowTimestampProvider != null;
    this.themeTutorialShowTimestampProvider = themeTutorialShowTimestampProvider;
    assert everVisitLightProgramProvider != null;
    this.everVisitLightProgramProvider = everVisitLightProgramProvider;
    assert tutorialManagerProvider != null;
    this.tutorialManagerProvider = tutorialManagerProvider;
    assert showImagesIsOnProvider != null;
    this.showImagesIsOnProvider = showImagesIsOnProvider;
    assert themeSchedulePreferenceProvider != null;
    this.themeSchedulePreferenceProvider = themeSchedulePreferenceProvider;
    assert adPurchaseStatusSubjectProvider != null;
    this.adPurchaseStatusSubjectProvider = adPurchaseStatusSubjectProvider;
  }

  /**
   * Static factory that returns the injector typed as MembersInjector<SettingsFragment>, so
   * callers depend only on the interface. It forwards its arguments unchanged and in the same
   * order to the constructor.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<IntPreference> cityIdProvider,
      Provider<CityModel> cityModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<BooleanPreference> showRecommendationProvider,
      Provider<BooleanPreference> autoDetermineProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider,
      Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider,
      Provider<LongPreference> themeTutorialShowTimestampProvider,
      Provider<BooleanPreference> everVisitLightProgramProvider,
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<BooleanPreference> showImagesIsOnProvider,
      Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider,
      Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider) {
    return new SettingsFragment_MembersInjector(cityIdProvider, cityModelProvider, navigationControllerProvider, networkModelProvider, dictionaryModelProvider, channelModelProvider, showRecommendationProvider, autoDetermineProvider, autoExportToCalendarProvider, updateRecommendationsProvider, updateShiftTimeProvider, themeTutorialShowTimestampProvider, everVisitLightProgramProvider, tutorialManagerProvider, showImagesIsOnProvider, themeSchedulePreferenceProvider, adPurchaseStatusSubjectProvider);
  }

  /**
   * Writes all seventeen fields of the given fragment, with one provider get() per field. Calling
   * it twice on the same fragment overwrites every field with fresh provider results.
   */
  @Override
  public void injectMembers(SettingsFragment instance) {
    // Rejects a null fragment before any provider is asked for a value, so a bad call triggers no
    // provider side effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order. If a provider throws partway, the fields assigned
    // before it keep their new values and the rest keep whatever the fragment held before. The
    // fields are written directly, so they must stay non-private in SettingsFragment.
    instance.cityId = cityIdProvider.get();
    instance.cityModel = cityModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.networkModel = networkModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.showRecommendation = showRecommendationProvider.get();
    instance.autoDetermine = autoDetermineProvider.get();
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
    // The two subjects are stored exactly as the providers return them; this class never
    // subscribes to them or emits on them.
    instance.updateRecommendations = updateRecommendationsProvider.get();
    instance.updateShiftTime = updateShiftTimeProvider.get();
    instance.themeTutorialShowTimestamp = themeTutorialShowTimestampProvider.get();
    instance.everVisitLightProgram = everVisitLightProgramProvider.get();
    instance.tutorialManager = tutorialManagerProvider.get();
    instance.showImagesIsOn = showImagesIsOnProvider.get();
    instance.themeSchedulePreference = themeSchedulePreferenceProvider.get();
    // After this last assignment every injected field is set, so fragment code that reads these
    // fields must run only after injectMembers returns.
    instance.adPurchaseStatusSubject = adPurchaseStatusSubjectProvider.get();
  }

  /**
   * Each single-field injector follows one pattern: it pulls one value from the given provider and
   * assigns it, touching no other field. Unlike injectMembers, none of them checks the fragment
   * for null. Because Java evaluates the right-hand side before it checks the target reference,
   * get() still runs before a null instance throws NullPointerException.
   */
  public static void injectCityId(
      SettingsFragment instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectCityModel(
      SettingsFragment instance, Provider<CityModel> cityModelProvider) {
    instance.cityModel = cityModelProvider.get();
  }

  public static void injectNavigationController(
      SettingsFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectNetworkModel(
      SettingsFragment instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectDictionaryModel(
      SettingsFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectChannelModel(
      SettingsFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectShowRecommendation(
      SettingsFragment instance, Provider<BooleanPreference> showRecommendationProvider) {
    instance.showRecommendation = showRecommendationProvider.get();
  }

  public static void injectAutoDetermine(
      SettingsFragment instance, Provider<BooleanPreference> autoDetermineProvider) {
    instance.autoDetermine = autoDetermineProvider.get();
  }

  public static void injectAutoExportToCalendar(
      SettingsFragment instance, Provider<LongPreference> autoExportToCalendarProvider) {
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
  }

  public static void injectUpdateRecommendations(
      SettingsFragment instance, Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider) {
    instance.updateRecommendations = updateRecommendationsProvider.get();
  }

  public static void injectUpdateShiftTime(
      SettingsFragment instance, Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider) {
    instance.updateShiftTime = updateShiftTimeProvider.get();
  }

  public static void injectThemeTutorialShowTimestamp(
      SettingsFragment instance, Provider<LongPreference> themeTutorialShowTimestampProvider) {
    instance.themeTutorialShowTimestamp = themeTutorialShowTimestampProvider.get();
  }

  public static void injectEverVisitLightProgram(
      SettingsFragment instance, Provider<BooleanPreference> everVisitLightProgramProvider) {
    instance.everVisitLightProgram = everVisitLightProgramProvider.get();
  }

  public static void injectTutorialManager(
      SettingsFragment instance, Provider<TutorialManager> tutorialManagerProvider) {
    instance.tutorialManager = tutorialManagerProvider.get();
  }

  public static void injectShowImagesIsOn(
      SettingsFragment instance, Provider<BooleanPreference> showImagesIsOnProvider) {
    instance.showImagesIsOn = showImagesIsOnProvider.get();
  }

  /**
   * The provider is asked again on every call, so calling this repeatedly replaces the field with
   * whatever that provider returns at that moment.
   */
  public static void injectThemeSchedulePreference(
      SettingsFragment instance,
      Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider) {
    instance.themeSchedulePreference = themeSchedulePreferenceProvider.get();
  }

  /**
   * Replaces only the adPurchaseStatusSubject reference. A subscription the fragment already holds
   * on the previous subject is not changed by this assignment.
   */
  public static void injectAdPurchaseStatusSubject(
      SettingsFragment instance,
      Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider) {
    instance.adPurchaseStatusSubject = adPurchaseStatusSubjectProvider.get();
  }
}
