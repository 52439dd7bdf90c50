/*
 * Fills the two @Inject fields of the alarms widget service from Dagger providers. The constructor
 * stores a NetworkModel provider and an AppWidgetPreferences provider, and create wraps that
 * constructor. injectMembers sets both fields on a service in one call. The two static inject
 * methods each set a single field from a provider passed in directly.
 */
package com.galvadex.telefm.appwidget;

import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.model.NetworkModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvizAppPopulateAlarmsWidgetService_MembersInjector implements MembersInjector<TvizAppPopulateAlarmsWidgetService> {
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<AppWidgetPreferences> appWidgetPreferencesProvider;

  public TvizAppPopulateAlarmsWidgetService_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<AppWidgetPreferences> appWidgetPreferencesProvider) {  
    // These assert checks only run when Java assertions are enabled; otherwise a null provider is
    // stored and fails later at get().
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;  
    assert appWidgetPreferencesProvider != null;
    this.appWidgetPreferencesProvider = appWidgetPreferencesProvider;
  }

  public static MembersInjector<TvizAppPopulateAlarmsWidgetService> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<AppWidgetPreferences> appWidgetPreferencesProvider) {
    return new TvizAppPopulateAlarmsWidgetService_MembersInjector(
        networkModelProvider,
        appWidgetPreferencesProvider);
  }

  @Override
  public void injectMembers(TvizAppPopulateAlarmsWidgetService instance) {  
    // A null service is rejected up front so no provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.networkModel = networkModelProvider.get();
    instance.appWidgetPreferences = appWidgetPreferencesProvider.get();
  }

  public static void injectNetworkModel(TvizAppPopulateAlarmsWidgetService instance,
      Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectAppWidgetPreferences(TvizAppPopulateAlarmsWidgetService instance,
      Provider<AppWidgetPreferences> appWidgetPreferencesProvider) {
    instance.appWidgetPreferences = appWidgetPreferencesProvider.get();
  }
}
