/*
 * Fills the injected fields of a SettingsActivity, first everything ActivityModelBase declares
 * through the supertype injector, then the activity's own exceptionManager from its provider.
 * Instances come from the static create method, and each injectMembers call asks the provider
 * again rather than reusing an earlier value.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final MembersInjector<ActivityModelBase> supertypeInjector;
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public SettingsActivity_MembersInjector(
      MembersInjector<ActivityModelBase> supertypeInjector,
      Provider<ExceptionManager> exceptionManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {  
    // A null activity is rejected before any injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set before the subclass field, so base state is in place when
    // exceptionManager is assigned.
    supertypeInjector.injectMembers(instance);
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static MembersInjector<SettingsActivity> create(
      MembersInjector<ActivityModelBase> supertypeInjector,
      Provider<ExceptionManager> exceptionManagerProvider) {  
    return new SettingsActivity_MembersInjector(supertypeInjector, exceptionManagerProvider);
  }
}
