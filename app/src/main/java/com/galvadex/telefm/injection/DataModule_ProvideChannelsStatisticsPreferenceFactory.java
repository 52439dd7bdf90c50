/*
 * Supplies a ChannelsStatisticsPreference by passing the Context from contextProvider to
 * DataModule.provideChannelsStatisticsPreference. Nothing is cached, so each get() calls the
 * module again, and a null result raises NullPointerException with the stated message.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.ChannelsStatisticsPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideChannelsStatisticsPreferenceFactory
    implements Factory<ChannelsStatisticsPreference> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideChannelsStatisticsPreferenceFactory(
      DataModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChannelsStatisticsPreference get() {
    return Preconditions.checkNotNull(
        module.provideChannelsStatisticsPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static shortcut for the constructor, typed as a plain Factory for callers that wire
   * providers.
   */
  public static Factory<ChannelsStatisticsPreference> create(
      DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideChannelsStatisticsPreferenceFactory(module, contextProvider);
  }
}
