/*
 * Supplies a BooleanPreference by calling
 * PreferencesModule.provideTVProgramCreatedFlagToCountBanners with the Context from
 * contextProvider on each get(); the factory holds only the module and the provider.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideTVProgramCreatedFlagToCountBannersFactory implements Factory<BooleanPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideTVProgramCreatedFlagToCountBannersFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // Without assertions enabled these checks do nothing, and a null dependency surfaces as
    // NullPointerException in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BooleanPreference get() {
    // A null return from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideTVProgramCreatedFlagToCountBanners(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BooleanPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideTVProgramCreatedFlagToCountBannersFactory(
        module,
        contextProvider);
  }
}
