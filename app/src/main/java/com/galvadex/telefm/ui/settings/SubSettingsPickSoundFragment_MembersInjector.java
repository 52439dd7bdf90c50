/*
 * Fills SubSettingsPickSoundFragment's package-visible notificationSoundPreference field from a
 * Provider. This happens either through an instance built by create() calling injectMembers, or
 * through the static method that takes the provider directly.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.prefs.StringPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsPickSoundFragment_MembersInjector implements MembersInjector<SubSettingsPickSoundFragment> {
  private final Provider<StringPreference> notificationSoundPreferenceProvider;

  public SubSettingsPickSoundFragment_MembersInjector(
      Provider<StringPreference> notificationSoundPreferenceProvider) {
    // The non-null check only runs when Java assertions are enabled.
    assert notificationSoundPreferenceProvider != null;
    this.notificationSoundPreferenceProvider = notificationSoundPreferenceProvider;
  }

  public static MembersInjector<SubSettingsPickSoundFragment> create(
      Provider<StringPreference> notificationSoundPreferenceProvider) {
    return new SubSettingsPickSoundFragment_MembersInjector(notificationSoundPreferenceProvider);
  }

  @Override
  public void injectMembers(SubSettingsPickSoundFragment instance) {
    // A null target fails with NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationSoundPreference = notificationSoundPreferenceProvider.get();
  }

  public static void injectNotificationSoundPreference(
      SubSettingsPickSoundFragment instance, Provider<StringPreference> notificationSoundPreferenceProvider) {
    // Unlike injectMembers, this skips the null check, and each call asks the provider for a
    // value.
    instance.notificationSoundPreference = notificationSoundPreferenceProvider.get();
  }
}
