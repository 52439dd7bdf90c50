/*
 * Fills the injectable fields of a CalendarFragment from nine providers that are stored when the
 * injector is built. injectMembers calls each provider's get once per injection, in a fixed order,
 * and writes the result into the matching fragment field. The static inject methods each set one
 * field from a provider passed in, for callers that inject fields one at a time. create is a
 * static factory that takes the same arguments as the constructor.
 */
package com.galvadex.telefm.ui.calendar;

import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class CalendarFragment_MembersInjector implements MembersInjector<CalendarFragment> {
  private final Provider<CalendarModel> calendarModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  /**
   * This provider, the next two, and badgeCalendarForceOpenFavoritesProvider all share the type
   * Provider<BehaviorSubject<Boolean>>. Passing them to the constructor in the wrong order still
   * compiles but wires the wrong subject into each field.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider;

  /**
   * The only subject provider with Integer values, and it feeds the badgeCountStream field.
   */
  private final Provider<BehaviorSubject<Integer>> badgeCountStreamProvider;

  private final Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider;

  /**
   * Supplies the LongPreference object itself, so the fragment gets the preference and not a
   * stored long value.
   */
  private final Provider<LongPreference> autoExportToCalendarProvider;

  private final Provider<PermissionStatePreference> calendarPermissionStateProvider;

  /**
   * Stores the providers without calling them; nothing is fetched until injectMembers or a static
   * inject method runs.
   */
  public CalendarFragment_MembersInjector(
      Provider<CalendarModel> calendarModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider,
      Provider<BehaviorSubject<Integer>> badgeCountStreamProvider,
      Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<PermissionStatePreference> calendarPermissionStateProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails with a NullPointerException only when injection calls it.
    assert calendarModelProvider != null;
    this.calendarModelProvider = calendarModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert signalToReloadLikesProvider != null;
    this.signalToReloadLikesProvider = signalToReloadLikesProvider;
    assert signalToReloadAlarmsProvider != null;
    this.signalToReloadAlarmsProvider = signalToReloadAlarmsProvider;
    assert signalToReloadPremiereSubsProvider != null;
    this.signalToReloadPremiereSubsProvider = signalToReloadPremiereSubsProvider;
    assert badgeCountStreamProvider != null;
    this.badgeCountStreamProvider = badgeCountStreamProvider;
    assert badgeCalendarForceOpenFavoritesProvider != null;
    this.badgeCalendarForceOpenFavoritesProvider = badgeCalendarForceOpenFavoritesProvider;
    assert autoExportToCalendarProvider != null;
    this.autoExportToCalendarProvider = autoExportToCalendarProvider;
    assert calendarPermissionStateProvider != null;
    this.calendarPermissionStateProvider = calendarPermissionStateProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, with arguments in the same order as the
   * constructor.
   */
  public static MembersInjector<CalendarFragment> create(
      Provider<CalendarModel> calendarModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider,
      Provider<BehaviorSubject<Integer>> badgeCountStreamProvider,
      Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<PermissionStatePreference> calendarPermissionStateProvider) {
    return new CalendarFragment_MembersInjector(
        calendarModelProvider,
        dictionaryModelProvider,
        signalToReloadLikesProvider,
        signalToReloadAlarmsProvider,
        signalToReloadPremiereSubsProvider,
        badgeCountStreamProvider,
        badgeCalendarForceOpenFavoritesProvider,
        autoExportToCalendarProvider,
        calendarPermissionStateProvider);
  }

  @Override
  public void injectMembers(CalendarFragment instance) {
    // A null fragment fails here with a clear message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are called in field order. If one throws, the fields assigned before it keep their
    // new values and the later fields stay unchanged.
    instance.calendarModel = calendarModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.signalToReloadLikes = signalToReloadLikesProvider.get();
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
    instance.signalToReloadPremiereSubs = signalToReloadPremiereSubsProvider.get();
    instance.badgeCountStream = badgeCountStreamProvider.get();
    instance.badgeCalendarForceOpenFavorites = badgeCalendarForceOpenFavoritesProvider.get();
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
    instance.calendarPermissionState = calendarPermissionStateProvider.get();
  }

  /**
   * Sets only calendarModel and calls its provider once. Unlike injectMembers, there is no null
   * check, so a null fragment causes a plain NullPointerException.
   */
  public static void injectCalendarModel(
      CalendarFragment instance, Provider<CalendarModel> calendarModelProvider) {
    instance.calendarModel = calendarModelProvider.get();
  }

  public static void injectDictionaryModel(
      CalendarFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  /**
   * Works like injectCalendarModel, but for the likes reload signal only.
   */
  public static void injectSignalToReloadLikes(
      CalendarFragment instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider) {
    instance.signalToReloadLikes = signalToReloadLikesProvider.get();
  }

  public static void injectSignalToReloadAlarms(
      CalendarFragment instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
  }

  public static void injectSignalToReloadPremiereSubs(
      CalendarFragment instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider) {
    instance.signalToReloadPremiereSubs = signalToReloadPremiereSubsProvider.get();
  }

  /**
   * Sets only badgeCountStream; the other fields are left as they are.
   */
  public static void injectBadgeCountStream(
      CalendarFragment instance,
      Provider<BehaviorSubject<Integer>> badgeCountStreamProvider) {
    instance.badgeCountStream = badgeCountStreamProvider.get();
  }

  public static void injectBadgeCalendarForceOpenFavorites(
      CalendarFragment instance,
      Provider<BehaviorSubject<Boolean>> badgeCalendarForceOpenFavoritesProvider) {
    instance.badgeCalendarForceOpenFavorites = badgeCalendarForceOpenFavoritesProvider.get();
  }

  /**
   * Sets only autoExportToCalendar from one get call on the given provider.
   */
  public static void injectAutoExportToCalendar(
      CalendarFragment instance,
      Provider<LongPreference> autoExportToCalendarProvider) {
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
  }

  /**
   * Sets only calendarPermissionState; like the other static setters, it skips the instance null
   * check.
   */
  public static void injectCalendarPermissionState(
      CalendarFragment instance,
      Provider<PermissionStatePreference> calendarPermissionStateProvider) {
    instance.calendarPermissionState = calendarPermissionStateProvider.get();
  }
}
