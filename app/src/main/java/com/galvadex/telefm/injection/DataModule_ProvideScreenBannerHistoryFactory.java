/*
 * Supplies a ScreenBannerHistoryPreference that DataModule builds from the Context returned by
 * contextProvider. The context is fetched on every get(), not at construction, and no result is
 * kept. A null from the module becomes a NullPointerException with the stated message.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideScreenBannerHistoryFactory
    implements Factory<ScreenBannerHistoryPreference> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideScreenBannerHistoryFactory(
      DataModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenBannerHistoryPreference get() {
    return Preconditions.checkNotNull(
        module.provideScreenBannerHistory(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor; the asserts there are active only with assertions
   * enabled.
   */
  public static Factory<ScreenBannerHistoryPreference> create(
      DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideScreenBannerHistoryFactory(module, contextProvider);
  }
}
