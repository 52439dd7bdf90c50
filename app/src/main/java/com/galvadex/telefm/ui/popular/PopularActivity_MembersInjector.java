/*
 * Sets PopularActivity's exceptionManager field from a Provider that is stored at construction or
 * through create. Each call fetches a value from the provider.
 */
package com.galvadex.telefm.ui.popular;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopularActivity_MembersInjector implements MembersInjector<PopularActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public PopularActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider) {
    // The assert runs only when assertions are enabled. Otherwise a null provider fails later,
    // inside injectMembers.
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<PopularActivity> create(
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new PopularActivity_MembersInjector(exceptionManagerProvider);
  }

  @Override
  public void injectMembers(PopularActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * A static variant that has no null check on the instance.
   */
  public static void injectExceptionManager(
      PopularActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
