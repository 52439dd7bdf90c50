/*
 * Fills the fragment's injected fields, with one Provider for each field. injectMembers calls
 * get() on every provider in turn and assigns the results to the fragment's package-visible
 * fields. create is a static factory for the same injector. The static inject methods set a single
 * field from a given provider.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class SubSettingsSubscriptionsFragment_MembersInjector implements MembersInjector<SubSettingsSubscriptionsFragment> {
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<PaidChannelModel> paidChannelModelProvider;
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider;

  public SubSettingsSubscriptionsFragment_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider, 
      Provider<PaidChannelModel> paidChannelModelProvider, 
      Provider<ChannelModel> channelModelProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, 
      Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {  
    // These assert statements only run when JVM assertions are enabled. When they are not, a null
    // provider is stored and fails later with a NullPointerException at get().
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
   * Keeps the same argument order as the constructor, which matters because both subject providers
   * have the same type.
   */
  public static MembersInjector<SubSettingsSubscriptionsFragment> create(
      Provider<DictionaryModel> dictionaryModelProvider, 
      Provider<PaidChannelModel> paidChannelModelProvider, 
      Provider<ChannelModel> channelModelProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, 
      Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {  
    return new SubSettingsSubscriptionsFragment_MembersInjector(
        dictionaryModelProvider, 
        paidChannelModelProvider, 
        channelModelProvider, 
        navigationControllerProvider, 
        signalToReloadScheduleProvider, 
        signalToReloadPartnersProvider);
  }

  @Override
  public void injectMembers(SubSettingsSubscriptionsFragment instance) {
    // Rejects a null fragment at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values come from get() at injection time, so whether the fragment receives a shared instance
    // or a new one depends on each provider's binding.
    instance.dictionaryModel = dictionaryModelProvider.get();  
    instance.paidChannelModel = paidChannelModelProvider.get();  
    instance.channelModel = channelModelProvider.get();  
    instance.navigationController = navigationControllerProvider.get();  
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();  
    instance.signalToReloadPartners = signalToReloadPartnersProvider.get();
  }

  /**
   * Sets only this field, leaving the fragment's other injected fields untouched.
   */
  public static void injectDictionaryModel(
      SubSettingsSubscriptionsFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectPaidChannelModel(
      SubSettingsSubscriptionsFragment instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectChannelModel(
      SubSettingsSubscriptionsFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectNavigationController(
      SubSettingsSubscriptionsFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectSignalToReloadSchedule(
      SubSettingsSubscriptionsFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * Assigns the subject the fragment subscribes to in onCreateView to trigger reloads.
   */
  public static void injectSignalToReloadPartners(
      SubSettingsSubscriptionsFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadPartnersProvider) {
    instance.signalToReloadPartners = signalToReloadPartnersProvider.get();
  }
}
