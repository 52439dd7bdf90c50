/*
 * Supplies a TimeFilterPreference by passing a Context from contextProvider to
 * PreferencesModule.provideTimeFilterData on each get() and returning the result uncached.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.TimeFilterPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideTimeFilterDataFactory implements Factory<TimeFilterPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideTimeFilterDataFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // Runs only with assertions enabled; otherwise a null dependency fails later in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeFilterPreference get() {
    // A null from provideTimeFilterData throws NullPointerException with this message instead of
    // reaching the injection site.
    return Preconditions.checkNotNull(
        module.provideTimeFilterData(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimeFilterPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideTimeFilterDataFactory(module, contextProvider);
  }
}
