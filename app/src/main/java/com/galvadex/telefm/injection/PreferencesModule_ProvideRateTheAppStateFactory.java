/*
 * Supplies a CacheIntPreference by passing a Context from contextProvider to
 * PreferencesModule.provideRateTheAppState on every get() and returning the result; nothing is
 * cached in this factory.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.CacheIntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideRateTheAppStateFactory implements Factory<CacheIntPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideRateTheAppStateFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheIntPreference get() {
    // Each call asks the module again, so whether the same object comes back is up to
    // provideRateTheAppState; a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRateTheAppState(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheIntPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideRateTheAppStateFactory(module, contextProvider);
  }
}
