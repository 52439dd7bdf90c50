/*
 * Supplies a CacheStringPreference through PreferencesModule.provideGAIDPreference, passing it the
 * Context that the provider yields whenever get() is called.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.CacheStringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideGAIDPreferenceFactory implements Factory<CacheStringPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  /**
   * Stores the module and Context provider unchanged. The asserts apply only when assertions are
   * enabled.
   */
  public PreferencesModule_ProvideGAIDPreferenceFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * No caching takes place here, so sharing of the returned object depends on the module. A null
   * result is converted into a NullPointerException by checkNotNull.
   */
  @Override
  public CacheStringPreference get() {
    return Preconditions.checkNotNull(
        module.provideGAIDPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheStringPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideGAIDPreferenceFactory(module, contextProvider);
  }
}
