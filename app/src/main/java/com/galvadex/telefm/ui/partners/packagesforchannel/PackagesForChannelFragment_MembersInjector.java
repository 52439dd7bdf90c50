/*
 * Fills the six @Inject fields of PackagesForChannelFragment from Dagger Providers. The
 * constructor, which create also calls, stores one provider per field. injectMembers then takes a
 * value from each provider and assigns it straight to the fragment's fields, which are
 * package-visible for this reason. The static inject methods each set a single field from a
 * provider they are given. The two BehaviorSubject providers share a type and differ only by
 * argument position, so swapping them would swap the schedule and partner signals.
 */
package com.galvadex.telefm.ui.partners.packagesforchannel;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class PackagesForChannelFragment_MembersInjector implements MembersInjector<PackagesForChannelFragment> {
  /**
   * The providers are kept for the injector's lifetime and get is called on each injection, so
   * whether fragments share a value depends on each provider's scope.
   */
  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<PaidChannelModel> paidChannelModelProvider;

  private final Provider<ChannelModel> channelModelProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider;

  public PackagesForChannelFragment_MembersInjector(Provider<DictionaryModel> dictionaryModelProvider, Provider<PaidChannelModel> paidChannelModelProvider, Provider<ChannelModel> channelModelProvider, Provider<NavigationController> navigationControllerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {  
    // These checks run only when assertions are enabled. Otherwise a null provider fails later, on
    // its first get.
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert paidChannelModelProvider != null;
    this.paidChannelModelProvider = paidChannelModelProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
    assert signalToReloadPartnersProvider != null;
    this.signalToReloadPartnersProvider = signalToReloadPartnersProvider;
  }

  /**
   * This static factory gives the same result as calling the constructor directly.
   */
  public static MembersInjector<PackagesForChannelFragment> create(Provider<DictionaryModel> dictionaryModelProvider, Provider<PaidChannelModel> paidChannelModelProvider, Provider<ChannelModel> channelModelProvider, Provider<NavigationController> navigationControllerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {  
      return new PackagesForChannelFragment_MembersInjector(dictionaryModelProvider, paidChannelModelProvider, channelModelProvider, navigationControllerProvider, signalToReloadScheduleProvider, signalToReloadPartnersProvider);
  }

  @Override
  public void injectMembers(PackagesForChannelFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this order. If a provider throws, the fields after it stay unset.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    instance.signalToReloadPartners = signalToReloadPartnersProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field helpers do not check the fragment for null.
   */
  public static void injectDictionaryModel(PackagesForChannelFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectPaidChannelModel(PackagesForChannelFragment instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectChannelModel(PackagesForChannelFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectNavigationController(PackagesForChannelFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  /**
   * This must receive the schedule signal's provider, since the partner signal's provider has the
   * same type.
   */
  public static void injectSignalToReloadSchedule(PackagesForChannelFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  public static void injectSignalToReloadPartners(PackagesForChannelFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {
    instance.signalToReloadPartners = signalToReloadPartnersProvider.get();
  }
}
