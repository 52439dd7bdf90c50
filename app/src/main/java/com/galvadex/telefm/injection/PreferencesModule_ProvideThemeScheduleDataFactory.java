/*
 * Supplies a ThemeSchedulePreference by handing a Context from contextProvider to
 * PreferencesModule.provideThemeScheduleData on every get(), keeping no result of its own.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideThemeScheduleDataFactory implements Factory<ThemeSchedulePreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideThemeScheduleDataFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // Effective only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ThemeSchedulePreference get() {
    // Reuse of one ThemeSchedulePreference across calls depends on the module alone; a null return
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideThemeScheduleData(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThemeSchedulePreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideThemeScheduleDataFactory(module, contextProvider);
  }
}
