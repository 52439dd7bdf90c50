/*
 * Supplies a BrowserActivity with its ExceptionManager by taking a value from the provider and
 * writing it into the activity's exceptionManager field.
 */
package com.galvadex.telefm.ui.web;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserActivity_MembersInjector
    implements MembersInjector<BrowserActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public BrowserActivity_MembersInjector(
      Provider<ExceptionManager> exceptionManagerProvider) {
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<BrowserActivity> create(
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new BrowserActivity_MembersInjector(exceptionManagerProvider);
  }

  @Override
  public void injectMembers(BrowserActivity instance) {
    // A null activity is rejected with a NullPointerException before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * Static form of the same assignment, without the null check that injectMembers performs.
   */
  public static void injectExceptionManager(BrowserActivity instance,
      Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
