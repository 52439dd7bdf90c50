/*
 * Supplies a RateTheAppHelper by calling ActivityModule.provideRateTheAppHelper on each get(),
 * with nothing cached in this class. If the module returns null, a NullPointerException is thrown
 * instead.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideRateTheAppHelperFactory implements Factory<RateTheAppHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvideRateTheAppHelperFactory(ActivityModule module) {
    // The check on the module runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public RateTheAppHelper get() {
    return Preconditions.checkNotNull(
        module.provideRateTheAppHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RateTheAppHelper> create(ActivityModule module) {
    return new ActivityModule_ProvideRateTheAppHelperFactory(module);
  }
}
