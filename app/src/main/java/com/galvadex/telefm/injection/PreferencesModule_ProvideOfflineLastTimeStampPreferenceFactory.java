/*
 * Supplies a LongPreference via PreferencesModule.provideOfflineLastTimeStampPreference. A Context
 * is taken from the provider on every request and handed to the module, so the returned object is
 * whatever the module builds for it.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideOfflineLastTimeStampPreferenceFactory implements Factory<LongPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  /**
   * The null asserts run only when assertions are enabled. Without them, a null argument fails in
   * get().
   */
  public PreferencesModule_ProvideOfflineLastTimeStampPreferenceFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Both calls run again each time. A null result is turned into a NullPointerException by
   * checkNotNull.
   */
  @Override
  public LongPreference get() {
    return Preconditions.checkNotNull(
        module.provideOfflineLastTimeStampPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LongPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideOfflineLastTimeStampPreferenceFactory(
        module,
        contextProvider);
  }
}
