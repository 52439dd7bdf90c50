/*
 * Exposes EnvironmentModule.isTablet as a Boolean Factory, evaluated with the Context taken from
 * contextProvider.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EnvironmentModule_IsTabletFactory implements Factory<Boolean> {
  private final EnvironmentModule module;

  private final Provider<Context> contextProvider;

  public EnvironmentModule_IsTabletFactory(
      EnvironmentModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * The answer is recomputed on each call rather than stored at construction. The null check
   * rejects only a null Boolean and throws NullPointerException with the stated message.
   */
  @Override
  public Boolean get() {
    return Preconditions.checkNotNull(
        module.isTablet(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Boolean> create(
      EnvironmentModule module, Provider<Context> contextProvider) {
    return new EnvironmentModule_IsTabletFactory(module, contextProvider);
  }
}
