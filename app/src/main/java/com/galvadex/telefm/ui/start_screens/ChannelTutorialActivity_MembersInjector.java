/*
 * Fills the four injected fields of a ChannelTutorialActivity from Dagger providers. The
 * constructor, or create, stores one provider per field. injectMembers then calls get() on each
 * provider in turn and writes the result straight into the activity's package-visible fields. The
 * static inject methods set a single field from a provider the caller passes in. Values are
 * fetched at injection time, so the activity keeps whatever each provider returns at that moment.
 */
package com.galvadex.telefm.ui.start_screens;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class ChannelTutorialActivity_MembersInjector implements MembersInjector<ChannelTutorialActivity> {
  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<ChannelModel> channelModelProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  public ChannelTutorialActivity_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored here and fails later with a NullPointerException when get() is called.
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
  }

  public static MembersInjector<ChannelTutorialActivity> create(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider) {
    return new ChannelTutorialActivity_MembersInjector(
        dictionaryModelProvider, channelModelProvider, exceptionManagerProvider, networkStateProvider);
  }

  @Override
  public void injectMembers(ChannelTutorialActivity instance) {
    // A null activity is rejected up front with a clear message, before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The four fields are assigned in declaration order, one get() call each, so a provider that
    // throws leaves the later fields unset.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.networkState = networkStateProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance for null. A null instance
   * throws at the assignment.
   */
  public static void injectDictionaryModel(
      ChannelTutorialActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectChannelModel(
      ChannelTutorialActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectExceptionManager(
      ChannelTutorialActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectNetworkState(
      ChannelTutorialActivity instance, Provider<Observable<Boolean>> networkStateProvider) {
    instance.networkState = networkStateProvider.get();
  }
}
