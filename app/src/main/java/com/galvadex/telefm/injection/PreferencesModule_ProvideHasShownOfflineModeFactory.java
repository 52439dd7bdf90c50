/*
 * Supplies a BoolValue from PreferencesModule.provideHasShownOfflineMode. It needs no Context, and
 * every get() calls the module anew.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.view.bundle.BoolValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesModule_ProvideHasShownOfflineModeFactory implements Factory<BoolValue> {
  private final PreferencesModule module;

  public PreferencesModule_ProvideHasShownOfflineModeFactory(PreferencesModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null result is rejected by checkNotNull, which throws NullPointerException carrying the
   * message shown.
   */
  @Override
  public BoolValue get() {
    return Preconditions.checkNotNull(
        module.provideHasShownOfflineMode(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BoolValue> create(PreferencesModule module) {
    return new PreferencesModule_ProvideHasShownOfflineModeFactory(module);
  }
}
