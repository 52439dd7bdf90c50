/*
 * Fills the three @Inject fields of the schedule widget service from Dagger providers. The
 * constructor keeps one provider each for NetworkModel, ScheduleModel and AppWidgetPreferences,
 * and create is a static wrapper around that constructor. injectMembers sets all three fields in
 * one call, while the three static inject methods each set a single field from a provider given as
 * an argument.
 */
package com.galvadex.telefm.appwidget;

import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.ScheduleModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvizAppPopulateWidgetService_MembersInjector implements MembersInjector<TvizAppPopulateWidgetService> {
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<ScheduleModel> scheduleModelProvider;

  private final Provider<AppWidgetPreferences> appWidgetPreferencesProvider;

  public TvizAppPopulateWidgetService_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<ScheduleModel> scheduleModelProvider,
      Provider<AppWidgetPreferences> appWidgetPreferencesProvider) {  
    // Each assert only runs when Java assertions are enabled, so with them off a null provider is
    // stored and only fails when get() is called.
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;  
    assert scheduleModelProvider != null;
    this.scheduleModelProvider = scheduleModelProvider;  
    assert appWidgetPreferencesProvider != null;
    this.appWidgetPreferencesProvider = appWidgetPreferencesProvider;
  }

  public static MembersInjector<TvizAppPopulateWidgetService> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<ScheduleModel> scheduleModelProvider,
      Provider<AppWidgetPreferences> appWidgetPreferencesProvider) {
    return new TvizAppPopulateWidgetService_MembersInjector(
        networkModelProvider,
        scheduleModelProvider,
        appWidgetPreferencesProvider);
  }

  @Override
  public void injectMembers(TvizAppPopulateWidgetService instance) {  
    // Checking the service first means a null instance throws before any provider creates an
    // object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks its provider for a value at injection time, so whether the service shares an
    // instance with other objects depends on the provider's scope.
    instance.networkModel = networkModelProvider.get();
    instance.scheduleModel = scheduleModelProvider.get();
    instance.appWidgetPreferences = appWidgetPreferencesProvider.get();
  }

  public static void injectNetworkModel(TvizAppPopulateWidgetService instance,
      Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectScheduleModel(TvizAppPopulateWidgetService instance,
      Provider<ScheduleModel> scheduleModelProvider) {
    instance.scheduleModel = scheduleModelProvider.get();
  }

  public static void injectAppWidgetPreferences(TvizAppPopulateWidgetService instance,
      Provider<AppWidgetPreferences> appWidgetPreferencesProvider) {
    instance.appWidgetPreferences = appWidgetPreferencesProvider.get();
  }
}
