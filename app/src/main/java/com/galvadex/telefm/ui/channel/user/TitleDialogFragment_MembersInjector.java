/*
 * Sets the channelModel field of a TitleDialogFragment from a Provider, either through
 * injectMembers or through the static injectChannelModel.
 */
package com.galvadex.telefm.ui.channel.user;

import com.galvadex.telefm.model.ChannelModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TitleDialogFragment_MembersInjector implements MembersInjector<TitleDialogFragment> {
  private final Provider<ChannelModel> channelModelProvider;

  public TitleDialogFragment_MembersInjector(Provider<ChannelModel> channelModelProvider) {
    // This null check runs only when JVM assertions are enabled.
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
  }

  public static MembersInjector<TitleDialogFragment> create(
      Provider<ChannelModel> channelModelProvider) {
    return new TitleDialogFragment_MembersInjector(channelModelProvider);
  }

  @Override
  public void injectMembers(TitleDialogFragment instance) {
    // A null fragment is rejected here with NullPointerException; the static injectChannelModel
    // has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again rather than reusing an earlier value.
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectChannelModel(
      TitleDialogFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }
}
