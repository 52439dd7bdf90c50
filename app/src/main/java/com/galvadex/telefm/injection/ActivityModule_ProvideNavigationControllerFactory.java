/*
 * Builds the NavigationController through ActivityModule.provideNavigationController on every
 * get(). On each call it first asks its three providers for the ad settings preference, the
 * session counter and the flag preference. The module call must not return null.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvideNavigationControllerFactory implements Factory<NavigationController> {
  private final ActivityModule module;

  /**
   * The three providers are held, not their values, so each get() reads them afresh when the
   * controller is built.
   */
  private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;

  private final Provider<IntPreference> sessionCounterProvider;

  private final Provider<BooleanPreference> needToShowAdGlagPreferenceProvider;

  public ActivityModule_ProvideNavigationControllerFactory(
      ActivityModule module,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider,
      Provider<BooleanPreference> needToShowAdGlagPreferenceProvider) {
    // Every argument is asserted non-null, but these checks run only when Java assertions are
    // enabled; otherwise a null one fails later, in get().
    assert module != null;
    this.module = module;
    assert adSettingsPreferenceProvider != null;
    this.adSettingsPreferenceProvider = adSettingsPreferenceProvider;
    assert sessionCounterProvider != null;
    this.sessionCounterProvider = sessionCounterProvider;
    assert needToShowAdGlagPreferenceProvider != null;
    this.needToShowAdGlagPreferenceProvider = needToShowAdGlagPreferenceProvider;
  }

  @Override
  public NavigationController get() {
    // The provider values are passed in the module method's parameter order: ad settings, then
    // session counter, then the flag preference. A null controller throws a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideNavigationController(
            adSettingsPreferenceProvider.get(),
            sessionCounterProvider.get(),
            needToShowAdGlagPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static shortcut to the constructor that takes the same four arguments, in the same order.
   */
  public static Factory<NavigationController> create(
      ActivityModule module,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider,
      Provider<BooleanPreference> needToShowAdGlagPreferenceProvider) {
    return new ActivityModule_ProvideNavigationControllerFactory(
        module,
        adSettingsPreferenceProvider,
        sessionCounterProvider,
        needToShowAdGlagPreferenceProvider);
  }
}
