/*
 * Supplies a ChannelProvider that ModelModule builds from the Context returned by contextProvider.
 * DaggerUpdateServiceComponent creates it through create and passes it to the TV program model
 * factory.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.database.ChannelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvideChannelProviderFactory implements Factory<ChannelProvider> {
  private final ModelModule module;

  private final Provider<Context> contextProvider;

  public ModelModule_ProvideChannelProviderFactory(
      ModelModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call fetches the Context and asks the module again without keeping the result. A null
   * from the module becomes a NullPointerException with the stated message.
   */
  @Override
  public ChannelProvider get() {
    return Preconditions.checkNotNull(
        module.provideChannelProvider(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChannelProvider> create(
      ModelModule module, Provider<Context> contextProvider) {
    return new ModelModule_ProvideChannelProviderFactory(module, contextProvider);
  }
}
