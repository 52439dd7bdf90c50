/*
 * Sets the single exceptionManager field of BrowseChannelsActivity from a provider. The
 * constructor asserts the provider is non-null, which only takes effect with assertions enabled.
 * injectMembers throws a NullPointerException for a null activity before calling get(), and
 * injectExceptionManager does the same assignment without that check.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseChannelsActivity_MembersInjector
    implements MembersInjector<BrowseChannelsActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public BrowseChannelsActivity_MembersInjector(
      Provider<ExceptionManager> exceptionManagerProvider) {
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  @Override
  public void injectMembers(BrowseChannelsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static MembersInjector<BrowseChannelsActivity> create(
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new BrowseChannelsActivity_MembersInjector(exceptionManagerProvider);
  }

  public static void injectExceptionManager(
      BrowseChannelsActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
