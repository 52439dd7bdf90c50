/*
 * Fills the dependency fields of a BootstrapActivity through Dagger's MembersInjector contract.
 * The constructor stores three providers, and injectMembers asks each one for a value and writes
 * it into the activity's firstLaunch, exceptionManager and tutorialManager fields. The static
 * inject methods set a single one of those fields from a provider passed in by the caller.
 */
package com.galvadex.telefm.ui.start_screens;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootstrapActivity_MembersInjector implements MembersInjector<BootstrapActivity> {
  private final Provider<BooleanPreference> firstLaunchProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<TutorialManager> tutorialManagerProvider;

  public BootstrapActivity_MembersInjector(Provider<BooleanPreference> firstLaunchProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<TutorialManager> tutorialManagerProvider) {  
    // The asserts reject null providers only when assertions are enabled; otherwise a null
    // provider fails later, with a NullPointerException inside injectMembers.
    assert firstLaunchProvider != null;
    this.firstLaunchProvider = firstLaunchProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert tutorialManagerProvider != null;
    this.tutorialManagerProvider = tutorialManagerProvider;
  }

  public static MembersInjector<BootstrapActivity> create(Provider<BooleanPreference> firstLaunchProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<TutorialManager> tutorialManagerProvider) {  
      return new BootstrapActivity_MembersInjector(firstLaunchProvider, exceptionManagerProvider, tutorialManagerProvider);
  }

  @Override
  public void injectMembers(BootstrapActivity instance) {  
    // Each field gets the value from the provider's get() at this call, so whether the activity
    // shares instances depends on how each provider was bound.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firstLaunch = firstLaunchProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.tutorialManager = tutorialManagerProvider.get();
  }

  /**
   * There is no null check on instance here, so a null activity fails with a NullPointerException
   * on the field write.
   */
  public static void injectFirstLaunch(BootstrapActivity instance, Provider<BooleanPreference> firstLaunchProvider) {  
    instance.firstLaunch = firstLaunchProvider.get();
  }

  public static void injectExceptionManager(BootstrapActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {  
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectTutorialManager(BootstrapActivity instance, Provider<TutorialManager> tutorialManagerProvider) {  
    instance.tutorialManager = tutorialManagerProvider.get();
  }
}
