/*
 * Supplies an IntValue from PreferencesModule.provideGenreIdForFilter. Unlike the Context-based
 * factories, it needs only the module, and each get() asks the module again.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.view.bundle.IntValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesModule_ProvideGenreIdForFilterFactory implements Factory<IntValue> {
  private final PreferencesModule module;

  public PreferencesModule_ProvideGenreIdForFilterFactory(PreferencesModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * If the module returns null, checkNotNull throws a NullPointerException with the message rather
   * than handing null to the caller.
   */
  @Override
  public IntValue get() {
    return Preconditions.checkNotNull(
        module.provideGenreIdForFilter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntValue> create(PreferencesModule module) {
    return new PreferencesModule_ProvideGenreIdForFilterFactory(module);
  }
}
