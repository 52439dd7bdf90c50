/*
 * Supplies the AdSettingsPreference from PreferencesModule.provideAdSettings, passing it the
 * Context resolved on every get() call.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.AdSettingsPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideAdSettingsFactory implements Factory<AdSettingsPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideAdSettingsFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // Assertions must be enabled for these checks to run. Otherwise a null is stored and fails on
    // first use in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AdSettingsPreference get() {
    // The Context is requested, then handed to provideAdSettings. A null return throws
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideAdSettings(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdSettingsPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideAdSettingsFactory(module, contextProvider);
  }
}
