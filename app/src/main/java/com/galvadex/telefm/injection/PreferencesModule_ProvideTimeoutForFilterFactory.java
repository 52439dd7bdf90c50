/*
 * Supplies a TimeoutValue by calling the argument-free PreferencesModule.provideTimeoutForFilter
 * on every get(), keeping only the module reference.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.prefs.TimeoutValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesModule_ProvideTimeoutForFilterFactory implements Factory<TimeoutValue> {
  private final PreferencesModule module;

  public PreferencesModule_ProvideTimeoutForFilterFactory(PreferencesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TimeoutValue get() {
    // The module decides whether the same TimeoutValue is returned each time; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTimeoutForFilter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimeoutValue> create(PreferencesModule module) {
    return new PreferencesModule_ProvideTimeoutForFilterFactory(module);
  }
}
