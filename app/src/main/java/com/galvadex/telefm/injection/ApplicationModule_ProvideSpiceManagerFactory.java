/*
 * Supplies a SpiceManager by asking its Context provider for a context, then passing it to
 * ApplicationModule.provideSpiceManager. This happens again on every get(), and a null manager
 * raises a NullPointerException.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSpiceManagerFactory implements Factory<SpiceManager> {
  private final ApplicationModule module;

  /**
   * The provider, not a Context, is held, so the context is fetched at the moment the manager is
   * built.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideSpiceManagerFactory(
      ApplicationModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SpiceManager get() {
    // The context is fetched before the module is called. If it throws, no manager is built.
    return Preconditions.checkNotNull(
        module.provideSpiceManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SpiceManager> create(
      ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideSpiceManagerFactory(module, contextProvider);
  }
}
