/*
 * Fills the fragment's two injected fields from providers. injectMembers sets both fields after
 * rejecting a null instance, while the static helpers each set a single field from a given
 * provider.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class SubSettingsShowImagesFragment_MembersInjector implements MembersInjector<SubSettingsShowImagesFragment> {
  private final Provider<BooleanPreference> showImagesIsOnProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  public SubSettingsShowImagesFragment_MembersInjector(Provider<BooleanPreference> showImagesIsOnProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {  
    // These checks run only when the runtime has assertions enabled.
    assert showImagesIsOnProvider != null;
    this.showImagesIsOnProvider = showImagesIsOnProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
  }

  public static MembersInjector<SubSettingsShowImagesFragment> create(Provider<BooleanPreference> showImagesIsOnProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {  
      return new SubSettingsShowImagesFragment_MembersInjector(showImagesIsOnProvider, signalToReloadScheduleProvider);
  }

  @Override
  public void injectMembers(SubSettingsShowImagesFragment instance) {  
    // A null instance is rejected before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
      // Each injection calls get() on the providers again, rather than reusing a value held here.
      instance.showImagesIsOn = showImagesIsOnProvider.get();
      instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does not check instance for null first.
   */
  public static void injectShowImagesIsOn(SubSettingsShowImagesFragment instance, Provider<BooleanPreference> showImagesIsOnProvider) {
    instance.showImagesIsOn = showImagesIsOnProvider.get();
  }

  public static void injectSignalToReloadSchedule(SubSettingsShowImagesFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }
}
