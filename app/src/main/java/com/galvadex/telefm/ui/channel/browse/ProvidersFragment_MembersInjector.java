/*
 * Fills a ProvidersFragment's network model and tablet flag from two providers. The providers are
 * checked with assertions at construction, and get() is called on each every time injection runs.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.model.NetworkModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProvidersFragment_MembersInjector implements MembersInjector<ProvidersFragment> {
  private final Provider<NetworkModel> networkModelProvider;
  private final Provider<Boolean> is_tabletProvider;

  public ProvidersFragment_MembersInjector(
      Provider<NetworkModel> networkModelProvider, Provider<Boolean> is_tabletProvider) {
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert is_tabletProvider != null;
    this.is_tabletProvider = is_tabletProvider;
  }

  public static MembersInjector<ProvidersFragment> create(
      Provider<NetworkModel> networkModelProvider, Provider<Boolean> is_tabletProvider) {
    return new ProvidersFragment_MembersInjector(networkModelProvider, is_tabletProvider);
  }

  @Override
  public void injectMembers(ProvidersFragment instance) {
    if (instance == null) {
      // Injection fails immediately with a NullPointerException rather than leaving the fields
      // unset.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.networkModel = networkModelProvider.get();
    instance.is_tablet = is_tabletProvider.get();
  }

  /**
   * Sets a single field, with no null check on the instance.
   */
  public static void injectNetworkModel(
      ProvidersFragment instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectIs_tablet(
      ProvidersFragment instance, Provider<Boolean> is_tabletProvider) {
    instance.is_tablet = is_tabletProvider.get();
  }
}
