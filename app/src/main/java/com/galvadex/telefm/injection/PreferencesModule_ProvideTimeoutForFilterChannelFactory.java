/*
 * Supplies a TimeoutValue by calling PreferencesModule.provideTimeoutForFilterChannel, which needs
 * no Context, on each get(); nothing is cached in this factory.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.prefs.TimeoutValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesModule_ProvideTimeoutForFilterChannelFactory implements Factory<TimeoutValue> {
  private final PreferencesModule module;

  public PreferencesModule_ProvideTimeoutForFilterChannelFactory(PreferencesModule module) {
    // Only checked with assertions on.
    assert module != null;
    this.module = module;
  }

  @Override
  public TimeoutValue get() {
    // Each call reaches the module again; a null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTimeoutForFilterChannel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimeoutValue> create(PreferencesModule module) {
    return new PreferencesModule_ProvideTimeoutForFilterChannelFactory(module);
  }
}
