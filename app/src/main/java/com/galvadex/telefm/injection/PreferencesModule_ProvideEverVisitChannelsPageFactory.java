/*
 * Dagger factory for the ever-visit-channels-page BooleanPreference. Each get() passes a Context
 * from the provider to PreferencesModule.provideEverVisitChannelsPage.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideEverVisitChannelsPageFactory implements Factory<BooleanPreference> {
  private final PreferencesModule module;
  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideEverVisitChannelsPageFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {  
    // These assert checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BooleanPreference get() {  
    // Calls the module method on every call rather than caching the result. A null result makes
    // Preconditions throw a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEverVisitChannelsPage(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BooleanPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {  
    return new PreferencesModule_ProvideEverVisitChannelsPageFactory(module, contextProvider);
  }
}
