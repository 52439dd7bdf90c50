/*
 * Fills the six dependency fields of a PackageChannelListActivity from javax.inject providers,
 * following Dagger's MembersInjector contract. The providers are stored once, through the
 * constructor or the static create factory. Each call to injectMembers then asks every provider
 * for a value and writes it straight into the activity's fields, which therefore cannot be
 * private. The static inject methods set one field from a provider the caller passes in and need
 * no injector instance. Whether the objects handed out are shared or new depends on how the
 * providers are bound.
 */
package com.galvadex.telefm.ui.partners;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class PackageChannelListActivity_MembersInjector implements MembersInjector<PackageChannelListActivity> {
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<PaidChannelModel> paidChannelModelProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  /**
   * Both signal providers have the same type, so only their argument position in the constructor
   * or create tells them apart; swapping those two arguments would still compile and would cross
   * the schedule and partners signals.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider;
  
  public PackageChannelListActivity_MembersInjector(Provider<ChannelModel> channelModelProvider, Provider<PaidChannelModel> paidChannelModelProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<NavigationController> navigationControllerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and the failure shows up later as a NullPointerException at its get() call.
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert paidChannelModelProvider != null;
    this.paidChannelModelProvider = paidChannelModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
    assert signalToReloadPartnersProvider != null;
    this.signalToReloadPartnersProvider = signalToReloadPartnersProvider;
  }

  public static MembersInjector<PackageChannelListActivity> create(Provider<ChannelModel> channelModelProvider, Provider<PaidChannelModel> paidChannelModelProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<NavigationController> navigationControllerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {  
      return new PackageChannelListActivity_MembersInjector(channelModelProvider, paidChannelModelProvider, dictionaryModelProvider, navigationControllerProvider, signalToReloadScheduleProvider, signalToReloadPartnersProvider);
  }

  @Override
  public void injectMembers(PackageChannelListActivity instance) {
    // The null check comes before any provider is asked for a value, so injecting into null
    // touches no provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per call, in this order; injecting the same activity again
    // calls them all again and replaces the earlier values.
    instance.channelModel = channelModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    instance.signalToReloadPartners = signalToReloadPartnersProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do no null check, so a null instance or provider ends in a
   * NullPointerException.
   */
  public static void injectChannelModel(PackageChannelListActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectPaidChannelModel(PackageChannelListActivity instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectDictionaryModel(PackageChannelListActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNavigationController(PackageChannelListActivity instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectSignalToReloadSchedule(PackageChannelListActivity instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  public static void injectSignalToReloadPartners(PackageChannelListActivity instance, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {
    instance.signalToReloadPartners = signalToReloadPartnersProvider.get();
  }
}
