/*
 * Fills the three injected fields of a FragmentSearchBase from providers. injectMembers sets
 * isLand, channelModel and navigationController together, while each static inject method sets one
 * field from a provider passed to it. The providers are stored at construction and queried on
 * every injection call, so each call gets whatever value its provider returns at that moment.
 */
package com.galvadex.telefm.ui.search;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSearchBase_MembersInjector implements MembersInjector<FragmentSearchBase> {
  private final Provider<Boolean> isLandProvider;
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;

  public FragmentSearchBase_MembersInjector(Provider<Boolean> isLandProvider, Provider<ChannelModel> channelModelProvider, Provider<NavigationController> navigationControllerProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, when injectMembers calls get on it.
    assert isLandProvider != null;
    this.isLandProvider = isLandProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  /**
   * Static factory that calls the constructor and returns the result as the MembersInjector
   * interface.
   */
  public static MembersInjector<FragmentSearchBase> create(Provider<Boolean> isLandProvider, Provider<ChannelModel> channelModelProvider, Provider<NavigationController> navigationControllerProvider) {  
      return new FragmentSearchBase_MembersInjector(isLandProvider, channelModelProvider, navigationControllerProvider);
  }

  @Override
  public void injectMembers(FragmentSearchBase instance) {  
    // A null instance is rejected with a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.isLand = isLandProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectIsLand(FragmentSearchBase instance, Provider<Boolean> isLandProvider) {
    instance.isLand = isLandProvider.get();
  }

  public static void injectChannelModel(FragmentSearchBase instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectNavigationController(FragmentSearchBase instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }
}
