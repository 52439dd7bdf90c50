/*
 * Sets SearchActivity's networkModel and exceptionManager from the two providers passed in at
 * construction. Each injectMembers call asks both providers for a value, so whether instances are
 * shared depends on the providers.
 */
package com.galvadex.telefm.ui.search;

import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector
    implements MembersInjector<SearchActivity> {
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  public SearchActivity_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new SearchActivity_MembersInjector(
        networkModelProvider, exceptionManagerProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // A null target is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.networkModel = networkModelProvider.get();

    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * These static helpers set one field at a time from a provider, without building an injector.
   */
  public static void injectNetworkModel(
      SearchActivity instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectExceptionManager(
      SearchActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
