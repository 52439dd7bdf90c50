/*
 * Exposes EnvironmentModule.provideIsLandscape as a Boolean Factory, evaluated with the Context
 * taken from contextProvider.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EnvironmentModule_ProvideIsLandscapeFactory implements Factory<Boolean> {
  private final EnvironmentModule module;

  private final Provider<Context> contextProvider;

  public EnvironmentModule_ProvideIsLandscapeFactory(
      EnvironmentModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Both the Context and the module's answer are fetched again on every call, and nothing is
   * stored. The null check rejects only a null Boolean and throws NullPointerException with the
   * stated message.
   */
  @Override
  public Boolean get() {
    return Preconditions.checkNotNull(
        module.provideIsLandscape(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Boolean> create(
      EnvironmentModule module, Provider<Context> contextProvider) {
    return new EnvironmentModule_ProvideIsLandscapeFactory(module, contextProvider);
  }
}
