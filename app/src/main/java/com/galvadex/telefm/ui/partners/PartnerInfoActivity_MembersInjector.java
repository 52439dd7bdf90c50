/*
 * Sets the exceptionManager field of a PartnerInfoActivity from a stored javax.inject provider,
 * following Dagger's MembersInjector contract. injectMembers rejects a null activity before asking
 * the provider for a value. The static injectExceptionManager takes its provider from the caller
 * and does no null check.
 */
package com.galvadex.telefm.ui.partners;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PartnerInfoActivity_MembersInjector implements MembersInjector<PartnerInfoActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;
  
  public PartnerInfoActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider) {  
    // This assert runs only with Java assertions enabled; otherwise a null provider fails later at
    // get().
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<PartnerInfoActivity> create(Provider<ExceptionManager> exceptionManagerProvider) {  
      return new PartnerInfoActivity_MembersInjector(exceptionManagerProvider);
  }

  @Override
  public void injectMembers(PartnerInfoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectExceptionManager(PartnerInfoActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
