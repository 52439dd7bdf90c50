/*
 * Fills the two injected fields of NotificationDialog from Dagger providers. The constructor,
 * reached directly or through create, stores the providers, and injectMembers asks each one for a
 * value on every call. The static inject methods set a single field from a provider passed in.
 */
package com.galvadex.telefm.util.dialog;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationDialog_MembersInjector
    implements MembersInjector<NotificationDialog> {
  private final Provider<ChannelModel> channelModelProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  public NotificationDialog_MembersInjector(
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise null providers are
    // stored without a check.
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  public static MembersInjector<NotificationDialog> create(
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new NotificationDialog_MembersInjector(
        channelModelProvider, navigationControllerProvider);
  }

  @Override
  public void injectMembers(NotificationDialog instance) {
    // A null target fails with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.channelModel = channelModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectChannelModel(
      NotificationDialog instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectNavigationController(
      NotificationDialog instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }
}
