/*
 * Assigns the ExceptionManager field of a SubSettingsActivity from a Dagger Provider, calling
 * get() once per injection.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsActivity_MembersInjector
    implements MembersInjector<SubSettingsActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public SubSettingsActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<SubSettingsActivity> create(
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new SubSettingsActivity_MembersInjector(exceptionManagerProvider);
  }

  @Override
  public void injectMembers(SubSettingsActivity instance) {
    // This method rejects a null instance explicitly, while the static injectExceptionManager
    // below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * Writes the same field as injectMembers, but uses the provider passed in rather than the stored
   * one.
   */
  public static void injectExceptionManager(
      SubSettingsActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
