/*
 * Fills the three injected fields of SubSettingsAddToCalendarFragment from Dagger providers.
 * create or the constructor stores one provider per field, and injectMembers later pulls a fresh
 * value from each provider into the fragment. The static inject methods set one field at a time
 * from a given provider.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsAddToCalendarFragment_MembersInjector
    implements MembersInjector<SubSettingsAddToCalendarFragment> {
  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<LongPreference> autoExportToCalendarProvider;

  private final Provider<PermissionStatePreference> calendarPermissionStateProvider;

  public SubSettingsAddToCalendarFragment_MembersInjector(
      Provider<NavigationController> navigationControllerProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<PermissionStatePreference> calendarPermissionStateProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider fails later
    // in injectMembers.
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert autoExportToCalendarProvider != null;
    this.autoExportToCalendarProvider = autoExportToCalendarProvider;
    assert calendarPermissionStateProvider != null;
    this.calendarPermissionStateProvider = calendarPermissionStateProvider;
  }

  public static MembersInjector<SubSettingsAddToCalendarFragment> create(
      Provider<NavigationController> navigationControllerProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<PermissionStatePreference> calendarPermissionStateProvider) {
    return new SubSettingsAddToCalendarFragment_MembersInjector(
        navigationControllerProvider, autoExportToCalendarProvider, calendarPermissionStateProvider);
  }

  /**
   * Called from the fragment's onAttach through the activity component. Each field gets whatever
   * its provider's get returns at that moment, so scoping decides whether instances are shared.
   */
  @Override
  public void injectMembers(SubSettingsAddToCalendarFragment instance) {
    if (instance == null) {
      // Fails fast with an explicit message rather than a bare field-access exception.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigationController = navigationControllerProvider.get();
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
    instance.calendarPermissionState = calendarPermissionStateProvider.get();
  }

  /**
   * Sets only this field, pulling a new value from the provider on each call; the other fields are
   * left untouched.
   */
  public static void injectNavigationController(
      SubSettingsAddToCalendarFragment instance,
      Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectAutoExportToCalendar(
      SubSettingsAddToCalendarFragment instance,
      Provider<LongPreference> autoExportToCalendarProvider) {
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
  }

  public static void injectCalendarPermissionState(
      SubSettingsAddToCalendarFragment instance,
      Provider<PermissionStatePreference> calendarPermissionStateProvider) {
    instance.calendarPermissionState = calendarPermissionStateProvider.get();
  }
}
