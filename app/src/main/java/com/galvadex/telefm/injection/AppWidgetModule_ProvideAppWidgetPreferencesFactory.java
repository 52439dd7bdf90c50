/*
 * Supplies AppWidgetPreferences by calling AppWidgetModule.provideAppWidgetPreferences each time
 * get() runs. Nothing is cached here, and a null result is rejected with a NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppWidgetModule_ProvideAppWidgetPreferencesFactory implements Factory<AppWidgetPreferences> {
  private final AppWidgetModule module;

  public AppWidgetModule_ProvideAppWidgetPreferencesFactory(AppWidgetModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppWidgetPreferences get() {
    // checkNotNull hands back the module's value unchanged, or throws with this message when it is
    // null.
    return Preconditions.checkNotNull(
        module.provideAppWidgetPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppWidgetPreferences> create(AppWidgetModule module) {
    return new AppWidgetModule_ProvideAppWidgetPreferencesFactory(module);
  }
}
