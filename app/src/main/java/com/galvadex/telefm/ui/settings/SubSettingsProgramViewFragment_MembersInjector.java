/*
 * Fills SubSettingsProgramViewFragment's scheduleViewType field from a Provider of IntPreference.
 * This happens through an instance built by create() or through the static method that takes the
 * provider directly.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsProgramViewFragment_MembersInjector implements MembersInjector<SubSettingsProgramViewFragment> {
  private final Provider<IntPreference> scheduleViewTypeProvider;

  public SubSettingsProgramViewFragment_MembersInjector(
      Provider<IntPreference> scheduleViewTypeProvider) {
    // The non-null check only runs when Java assertions are enabled.
    assert scheduleViewTypeProvider != null;
    this.scheduleViewTypeProvider = scheduleViewTypeProvider;
  }

  public static MembersInjector<SubSettingsProgramViewFragment> create(
      Provider<IntPreference> scheduleViewTypeProvider) {
    return new SubSettingsProgramViewFragment_MembersInjector(scheduleViewTypeProvider);
  }

  @Override
  public void injectMembers(SubSettingsProgramViewFragment instance) {
    // A null target fails with NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduleViewType = scheduleViewTypeProvider.get();
  }

  public static void injectScheduleViewType(
      SubSettingsProgramViewFragment instance, Provider<IntPreference> scheduleViewTypeProvider) {
    // This skips the null check; the provider is asked once per call.
    instance.scheduleViewType = scheduleViewTypeProvider.get();
  }
}
