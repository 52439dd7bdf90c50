/*
 * Dagger factory for the channels-page-visit timestamp LongPreference. Each get() passes a Context
 * from the provider to PreferencesModule.provideChannelsPageVisitTimestamp.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideChannelsPageVisitTimestampFactory implements Factory<LongPreference> {
  private final PreferencesModule module;
  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideChannelsPageVisitTimestampFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {  
    // These assert checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LongPreference get() {  
    // Calls the module method on every call rather than caching the result. A null result makes
    // Preconditions throw a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideChannelsPageVisitTimestamp(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LongPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {  
    return new PreferencesModule_ProvideChannelsPageVisitTimestampFactory(module, contextProvider);
  }
}
