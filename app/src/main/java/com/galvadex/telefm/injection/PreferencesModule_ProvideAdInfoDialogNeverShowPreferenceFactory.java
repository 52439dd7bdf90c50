/*
 * Supplies the BooleanPreference returned by
 * PreferencesModule.provideAdInfoDialogNeverShowPreference, built from the Context obtained on
 * each get() call.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideAdInfoDialogNeverShowPreferenceFactory implements Factory<BooleanPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideAdInfoDialogNeverShowPreferenceFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // Checked only when assertions are enabled. A null provider would otherwise fail on the first
    // get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BooleanPreference get() {
    // Several factories here yield BooleanPreference. Which preference this one returns is decided
    // only by the module method it calls. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAdInfoDialogNeverShowPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BooleanPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideAdInfoDialogNeverShowPreferenceFactory(
        module,
        contextProvider);
  }
}
