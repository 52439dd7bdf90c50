/*
 * Sets three fields of a UserChannelsFragment from Providers: channelModel, navigationController
 * and rxevent_user_channel_update. injectMembers fills all three in one call, while each static
 * inject method fills one field. The three Providers arrive through the constructor or create,
 * both taking them in the same order.
 */
package com.galvadex.telefm.ui.channel.user;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class UserChannelsFragment_MembersInjector implements MembersInjector<UserChannelsFragment> {
  private final Provider<ChannelModel> channelModelProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * Provides the Observable of Long assigned to the fragment's rxevent_user_channel_update field.
   */
  private final Provider<Observable<Long>> rxevent_user_channel_updateProvider;

  public UserChannelsFragment_MembersInjector(
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Long>> rxevent_user_channel_updateProvider) {
    // Each of these null checks runs only when JVM assertions are enabled; otherwise a null
    // provider is stored and fails only on first use.
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert rxevent_user_channel_updateProvider != null;
    this.rxevent_user_channel_updateProvider = rxevent_user_channel_updateProvider;
  }

  public static MembersInjector<UserChannelsFragment> create(
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Long>> rxevent_user_channel_updateProvider) {
    return new UserChannelsFragment_MembersInjector(
        channelModelProvider, navigationControllerProvider, rxevent_user_channel_updateProvider);
  }

  @Override
  public void injectMembers(UserChannelsFragment instance) {
    // Only injectMembers rejects a null fragment up front; the static per-field methods have no
    // such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order and each provider's get is called once per injection. If one
    // get throws, the fields after it stay unset.
    instance.channelModel = channelModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.rxevent_user_channel_update = rxevent_user_channel_updateProvider.get();
  }

  /**
   * Sets just one field, leaving the other two as they were, for callers that need to inject a
   * single dependency.
   */
  public static void injectChannelModel(
      UserChannelsFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectNavigationController(
      UserChannelsFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectRxevent_user_channel_update(
      UserChannelsFragment instance, Provider<Observable<Long>> rxevent_user_channel_updateProvider) {
    instance.rxevent_user_channel_update = rxevent_user_channel_updateProvider.get();
  }
}
