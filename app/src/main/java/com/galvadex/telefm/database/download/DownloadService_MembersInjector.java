/*
 * Fills the dictionaryModel, networkModel, cityId and signalToReloadSchedule fields of a
 * DownloadService from Dagger providers. create or the constructor captures the four providers,
 * and the asserts there reject null ones only when assertions are enabled. injectMembers then
 * calls get() on each provider once per call, so what comes back depends on each provider's
 * scoping. The static inject methods set a single field from a given provider, for callers that
 * need just one.
 */
package com.galvadex.telefm.database.download;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

/**
 * Implements Dagger's MembersInjector. Fields are written directly, so DownloadService must expose
 * them as non-private.
 */
public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<NetworkModel> networkModelProvider;
  private final Provider<IntPreference> cityIdProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  public DownloadService_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {  
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
  }

  public static MembersInjector<DownloadService> create(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {  
      return new DownloadService_MembersInjector(
        dictionaryModelProvider, networkModelProvider, cityIdProvider, signalToReloadScheduleProvider);
  }

  /**
   * A null instance throws NullPointerException before any provider is touched. Otherwise fields
   * are set in declaration order.
   */
  @Override
  public void injectMembers(DownloadService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.networkModel = networkModelProvider.get();
    instance.cityId = cityIdProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * Each static injector reads its provider once and overwrites the field. Unlike injectMembers,
   * there is no null check on instance, so a null instance throws NullPointerException on the
   * field write.
   */
  public static void injectDictionaryModel(DownloadService instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNetworkModel(DownloadService instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectCityId(DownloadService instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectSignalToReloadSchedule(DownloadService instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }
}
