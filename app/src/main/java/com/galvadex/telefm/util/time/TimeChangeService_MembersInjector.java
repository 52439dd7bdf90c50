/*
 * Fills TimeChangeService's two injected fields from providers when the service's component
 * injects it. injectMembers sets both fields at once, and each static method sets one. Every call
 * asks the provider again, so whether the same object comes back depends on how that provider is
 * scoped.
 */
package com.galvadex.telefm.util.time;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeChangeService_MembersInjector
    implements MembersInjector<TimeChangeService> {
  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  public TimeChangeService_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider shows up
    // later as a NullPointerException on get.
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<TimeChangeService> create(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new TimeChangeService_MembersInjector(dictionaryModelProvider, exceptionManagerProvider);
  }

  @Override
  public void injectMembers(TimeChangeService instance) {
    // A null target fails at once with a clear message instead of a bare NullPointerException on
    // the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectDictionaryModel(
      TimeChangeService instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectExceptionManager(
      TimeChangeService instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
