/*
 * Sets ProvidersActivity's exceptionManager field from a Provider<ExceptionManager>, calling get()
 * again on each injection.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProvidersActivity_MembersInjector implements MembersInjector<ProvidersActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public ProvidersActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider) {  
    // This assert only takes effect with assertions enabled; otherwise a null provider fails
    // later, at injection.
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<ProvidersActivity> create(Provider<ExceptionManager> exceptionManagerProvider) {  
      return new ProvidersActivity_MembersInjector(exceptionManagerProvider);
  }

  @Override
  public void injectMembers(ProvidersActivity instance) {  
    // A null activity is rejected with a NullPointerException before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.exceptionManager = exceptionManagerProvider.get();  
  }

  /**
   * Static form of the same assignment, with no null check on the instance.
   */
  public static void injectExceptionManager(ProvidersActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {  
    instance.exceptionManager = exceptionManagerProvider.get();  
  }

}
