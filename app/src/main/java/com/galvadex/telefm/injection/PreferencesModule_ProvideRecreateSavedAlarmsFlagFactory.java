/*
 * Supplies a BoolValue by calling PreferencesModule.provideRecreateSavedAlarmsFlag with a Context
 * from contextProvider whenever get() is called; the factory does not cache the result.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.view.bundle.BoolValue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideRecreateSavedAlarmsFlagFactory implements Factory<BoolValue> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideRecreateSavedAlarmsFlagFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BoolValue get() {
    // The module is called anew each time, so any reuse of one BoolValue is decided by the module;
    // a null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRecreateSavedAlarmsFlag(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BoolValue> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideRecreateSavedAlarmsFlagFactory(module, contextProvider);
  }
}
