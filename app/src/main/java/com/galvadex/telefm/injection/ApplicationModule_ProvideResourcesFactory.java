/*
 * Supplies Resources by calling ApplicationModule.provideResources on every get(). Nothing is kept
 * between calls, and a null result ends in a NullPointerException.
 */
package com.galvadex.telefm.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideResourcesFactory implements Factory<Resources> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideResourcesFactory(ApplicationModule module) {
    // The module check runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Resources get() {
    return Preconditions.checkNotNull(
        module.provideResources(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(ApplicationModule module) {
    return new ApplicationModule_ProvideResourcesFactory(module);
  }
}
