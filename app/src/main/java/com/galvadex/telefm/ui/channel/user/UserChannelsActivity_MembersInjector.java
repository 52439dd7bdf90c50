/*
 * Sets the exceptionManager field of a UserChannelsActivity from a Provider, through injectMembers
 * or the static injectExceptionManager.
 */
package com.galvadex.telefm.ui.channel.user;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserChannelsActivity_MembersInjector implements MembersInjector<UserChannelsActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public UserChannelsActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider) {
    // This null check runs only when JVM assertions are enabled.
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<UserChannelsActivity> create(
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new UserChannelsActivity_MembersInjector(exceptionManagerProvider);
  }

  @Override
  public void injectMembers(UserChannelsActivity instance) {
    // Only injectMembers guards against a null activity; the static injectExceptionManager writes
    // the field directly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call reads the provider again, so injecting twice makes two get calls.
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectExceptionManager(
      UserChannelsActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
