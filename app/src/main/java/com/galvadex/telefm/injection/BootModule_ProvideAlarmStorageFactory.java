/*
 * Supplies AlarmStorage by calling BootModule.provideAlarmStorage on every get(). It stores only
 * the module and turns a null result into a NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.alarm.AlarmStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BootModule_ProvideAlarmStorageFactory implements Factory<AlarmStorage> {
  private final BootModule module;

  public BootModule_ProvideAlarmStorageFactory(BootModule module) {
    // This check runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public AlarmStorage get() {
    return Preconditions.checkNotNull(
        module.provideAlarmStorage(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlarmStorage> create(BootModule module) {
    return new BootModule_ProvideAlarmStorageFactory(module);
  }
}
