/*
 * Builds the channel list adapter by calling ChannelBrowseModule.provideAdapter with the activity
 * and navigation controller from its providers. Nothing is cached, so each get() returns whatever
 * the module makes on that call, here a new adapter. A null result becomes a NullPointerException
 * carrying the message below. The constructor's null checks only run with assertions enabled.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;

import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChannelBrowseModule_ProvideAdapterFactory
    implements Factory<ChannelListAdapter> {
  private final ChannelBrowseModule module;

  private final Provider<Activity> activityProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  public ChannelBrowseModule_ProvideAdapterFactory(
      ChannelBrowseModule module,
      Provider<Activity> activityProvider,
      Provider<NavigationController> navigationControllerProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public ChannelListAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter(activityProvider.get(), navigationControllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, taking its arguments in the same order.
   */
  public static Factory<ChannelListAdapter> create(
      ChannelBrowseModule module,
      Provider<Activity> activityProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new ChannelBrowseModule_ProvideAdapterFactory(
        module, activityProvider, navigationControllerProvider);
  }
}
