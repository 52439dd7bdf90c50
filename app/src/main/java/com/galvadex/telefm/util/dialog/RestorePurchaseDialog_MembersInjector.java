/*
 * Fills the four injectable fields of a RestorePurchaseDialog from Dagger providers. create or the
 * constructor stores one Provider per field, and injectMembers later calls get on each provider
 * and assigns the result to the instance. The static inject methods do the same for a single
 * field, so a caller can set one dependency without building an injector. The providers are kept
 * for the injector's lifetime, so each injectMembers call asks them again rather than reusing an
 * earlier value.
 */
package com.galvadex.telefm.util.dialog;

import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class RestorePurchaseDialog_MembersInjector implements MembersInjector<RestorePurchaseDialog> {
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  private final Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<NetworkModel> networkModelProvider;

  public RestorePurchaseDialog_MembersInjector(
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
      Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NetworkModel> networkModelProvider) {
    // The Java assert statements check for null only when the JVM runs with assertions enabled;
    // otherwise a null provider is stored and fails later when get is called.
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
    assert adPurchaseStatusSubjectProvider != null;
    this.adPurchaseStatusSubjectProvider = adPurchaseStatusSubjectProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
  }

  public static MembersInjector<RestorePurchaseDialog> create(
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
      Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NetworkModel> networkModelProvider) {
    return new RestorePurchaseDialog_MembersInjector(
        signalToReloadScheduleProvider,
        adPurchaseStatusSubjectProvider,
        dictionaryModelProvider,
        networkModelProvider);
  }

  @Override
  public void injectMembers(RestorePurchaseDialog instance) {
    // Unlike the static inject methods, this entry point rejects a null target with an explicit
    // NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in a fixed order, so if one provider's get throws, the fields after it
    // stay unset.
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    instance.adPurchaseStatusSubject = adPurchaseStatusSubjectProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.networkModel = networkModelProvider.get();
  }

  /**
   * There is no null check here: Java evaluates the provider's get before it throws the
   * NullPointerException for a null instance.
   */
  public static void injectSignalToReloadSchedule(
      RestorePurchaseDialog instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  public static void injectAdPurchaseStatusSubject(
      RestorePurchaseDialog instance,
      Provider<BehaviorSubject<AdPurchaseStatus>> adPurchaseStatusSubjectProvider) {
    instance.adPurchaseStatusSubject = adPurchaseStatusSubjectProvider.get();
  }

  public static void injectDictionaryModel(
      RestorePurchaseDialog instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNetworkModel(
      RestorePurchaseDialog instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }
}
