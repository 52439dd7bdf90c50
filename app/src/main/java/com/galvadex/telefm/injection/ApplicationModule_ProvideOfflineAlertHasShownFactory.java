/*
 * Supplies a BoolValue from ApplicationModule.provideOfflineAlertHasShown on each get(), storing
 * nothing but the module. A null value raises a NullPointerException with a fixed message.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.view.bundle.BoolValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideOfflineAlertHasShownFactory implements Factory<BoolValue> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOfflineAlertHasShownFactory(ApplicationModule module) {
    // The assert on the module takes effect only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public BoolValue get() {
    return Preconditions.checkNotNull(
        module.provideOfflineAlertHasShown(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BoolValue> create(ApplicationModule module) {
    return new ApplicationModule_ProvideOfflineAlertHasShownFactory(module);
  }
}
