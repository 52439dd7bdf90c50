/*
 * Supplies the IntPreference made by PreferencesModule.provideAdInfoDialogVideoCounter, asking the
 * Context provider afresh on every get() call.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideAdInfoDialogVideoCounterFactory implements Factory<IntPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideAdInfoDialogVideoCounterFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // Active only with assertions enabled. Otherwise a null provider surfaces as a
    // NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IntPreference get() {
    // The Context is fetched first, then passed to the module method. A null IntPreference from
    // the module is turned into a NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideAdInfoDialogVideoCounter(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideAdInfoDialogVideoCounterFactory(module, contextProvider);
  }
}
