/*
 * Supplies a StringPreference via PreferencesModule.provideCurrentSession. Each get() obtains a
 * Context from the provider and passes it straight to the module.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideCurrentSessionFactory implements Factory<StringPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideCurrentSessionFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * This class does no caching, so any sharing of the returned object is up to the module.
   * checkNotNull converts a null return into a NullPointerException.
   */
  @Override
  public StringPreference get() {
    return Preconditions.checkNotNull(
        module.provideCurrentSession(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to invoking the constructor, returned as the Factory interface type.
   */
  public static Factory<StringPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideCurrentSessionFactory(module, contextProvider);
  }
}
