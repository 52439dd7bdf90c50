/*
 * Fills the five @Inject fields of BuyChannelsActivity from providers fixed at construction. The
 * create method and the constructor take the same five providers in the same order. injectMembers
 * reads each provider once and assigns the fields in one fixed sequence. The static inject methods
 * set a single field from a provider the caller passes in, ignoring the stored ones.
 */
package com.galvadex.telefm.ui.channel.paid;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class BuyChannelsActivity_MembersInjector implements MembersInjector<BuyChannelsActivity> {
  /**
   * Each provider field is final and read only inside injectMembers; the static helpers never
   * touch these fields.
   */
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<PaidChannelModel> paidChannelModelProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  /**
   * Supplies the BehaviorSubject<Boolean> stored in signalToReloadSchedule, the subject the
   * paid-channel screens push true into after a purchase.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  /**
   * The null checks are Java assert statements, so they run only when assertions are enabled;
   * otherwise a null provider is stored and fails later with a NullPointerException when
   * injectMembers calls get() on it.
   */
  public BuyChannelsActivity_MembersInjector(
      Provider<ChannelModel> channelModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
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
  }

  /**
   * Static entry point that takes the same five providers in the same order as the constructor and
   * wraps them unchanged in a new injector.
   */
  public static MembersInjector<BuyChannelsActivity> create(
      Provider<ChannelModel> channelModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    return new BuyChannelsActivity_MembersInjector(
        channelModelProvider,
        paidChannelModelProvider,
        dictionaryModelProvider,
        navigationControllerProvider,
        signalToReloadScheduleProvider);
  }

  @Override
  public void injectMembers(BuyChannelsActivity instance) {
    // A null target is rejected up front with an explicit message, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so if a later provider throws, the fields before
    // it stay set and the rest keep their previous values.
    instance.channelModel = channelModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * Unlike injectMembers, these per-field helpers do not check the instance for null; a null
   * instance fails with a NullPointerException on the field write.
   */
  public static void injectChannelModel(
      BuyChannelsActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectPaidChannelModel(
      BuyChannelsActivity instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectDictionaryModel(
      BuyChannelsActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNavigationController(
      BuyChannelsActivity instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectSignalToReloadSchedule(
      BuyChannelsActivity instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }
}
