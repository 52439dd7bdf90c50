/*
 * Fills the five injected fields of a UserChannelsTutorialActivity from five Provider objects. The
 * constructor, or create, stores the providers as the only state, and they are final, so one
 * injector can fill any number of activities. injectMembers pulls one value from each provider and
 * writes it into the activity, while each static inject method sets a single field from a provider
 * the caller passes in.
 */
package com.galvadex.telefm.ui.start_screens;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class UserChannelsTutorialActivity_MembersInjector implements MembersInjector<UserChannelsTutorialActivity> {
  private final Provider<BooleanPreference> firstLaunchProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<TutorialManager> tutorialManagerProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  /**
   * Each assert rejects a null provider only when Java assertions are enabled; otherwise a null
   * provider is stored and fails with a NullPointerException at its first get() call.
   */
  public UserChannelsTutorialActivity_MembersInjector(Provider<BooleanPreference> firstLaunchProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<TutorialManager> tutorialManagerProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<Observable<Boolean>> networkStateProvider) {  
    assert firstLaunchProvider != null;
    this.firstLaunchProvider = firstLaunchProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert tutorialManagerProvider != null;
    this.tutorialManagerProvider = tutorialManagerProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
  }

  /**
   * Returns a new injector on each call, typed as the MembersInjector interface; nothing is cached
   * or shared between the injectors it returns.
   */
  public static MembersInjector<UserChannelsTutorialActivity> create(Provider<BooleanPreference> firstLaunchProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<TutorialManager> tutorialManagerProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<Observable<Boolean>> networkStateProvider) {  
      return new UserChannelsTutorialActivity_MembersInjector(firstLaunchProvider, exceptionManagerProvider, tutorialManagerProvider, dictionaryModelProvider, networkStateProvider);
}


  @Override
  public void injectMembers(UserChannelsTutorialActivity instance) {  
    // The target is checked before any provider is touched, so a null instance ends with this
    // message, no provider is called and no field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs once per injection, in this field order; whether it hands back a
    // shared or a new object is up to the provider.
    instance.firstLaunch = firstLaunchProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.tutorialManager = tutorialManagerProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.networkState = networkStateProvider.get();
  }

  /**
   * Sets only firstLaunch and has no null check of its own, so a null instance throws a plain
   * NullPointerException rather than the message used by injectMembers.
   */
  public static void injectFirstLaunch(UserChannelsTutorialActivity instance, Provider<BooleanPreference> firstLaunchProvider) {  
    instance.firstLaunch = firstLaunchProvider.get();
  }

  public static void injectExceptionManager(UserChannelsTutorialActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {  
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectTutorialManager(UserChannelsTutorialActivity instance, Provider<TutorialManager> tutorialManagerProvider) {  
    instance.tutorialManager = tutorialManagerProvider.get();
  }

  public static void injectDictionaryModel(UserChannelsTutorialActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {  
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNetworkState(UserChannelsTutorialActivity instance, Provider<Observable<Boolean>> networkStateProvider) {  
    instance.networkState = networkStateProvider.get();
  }
}
