/*
 * Implements Dagger's MembersInjector for the fragment. It keeps a provider, and on each injection
 * it sets the fragment's package-private themeSchedulePreference field to a value taken from
 * provider.get(). Sharing the fragment's package is what lets it assign that field directly.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsThemeScheduleFragment_MembersInjector
    implements MembersInjector<SubSettingsThemeScheduleFragment> {
  private final Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider;

  public SubSettingsThemeScheduleFragment_MembersInjector(
      Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider) {
    // This check runs only when assertions are enabled. Without them, a null provider fails later,
    // at get().
    assert themeSchedulePreferenceProvider != null;
    this.themeSchedulePreferenceProvider = themeSchedulePreferenceProvider;
  }

  public static MembersInjector<SubSettingsThemeScheduleFragment> create(
      Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider) {
    return new SubSettingsThemeScheduleFragment_MembersInjector(themeSchedulePreferenceProvider);
  }

  @Override
  public void injectMembers(SubSettingsThemeScheduleFragment instance) {
    // A null fragment is rejected with NullPointerException before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeSchedulePreference = themeSchedulePreferenceProvider.get();
  }

  /**
   * Static form that takes the provider on each call and does not check the fragment for null.
   */
  public static void injectThemeSchedulePreference(
      SubSettingsThemeScheduleFragment instance,
      Provider<ThemeSchedulePreference> themeSchedulePreferenceProvider) {
    instance.themeSchedulePreference = themeSchedulePreferenceProvider.get();
  }
}
