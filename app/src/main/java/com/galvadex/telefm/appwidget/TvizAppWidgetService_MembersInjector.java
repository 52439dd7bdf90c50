/*
 * Sets the single preferences field of the widget views service from a Dagger provider. It does
 * this either through injectMembers on an instance or through the static injectPreferences with a
 * provider given directly.
 */
package com.galvadex.telefm.appwidget;

import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvizAppWidgetService_MembersInjector implements MembersInjector<TvizAppWidgetService> {
  private final Provider<AppWidgetPreferences> preferencesProvider;

  public TvizAppWidgetService_MembersInjector(
      Provider<AppWidgetPreferences> preferencesProvider) {  
    // Runs only with Java assertions enabled; without them a null provider is kept and fails at
    // get().
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<TvizAppWidgetService> create(
      Provider<AppWidgetPreferences> preferencesProvider) {
    return new TvizAppWidgetService_MembersInjector(
        preferencesProvider);
  }

  @Override
  public void injectMembers(TvizAppWidgetService instance) {  
    // Throws before touching the provider, so a null service never triggers object creation.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.get();
  }

  public static void injectPreferences(TvizAppWidgetService instance,
      Provider<AppWidgetPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }
}
