/*
 * Fills the five @Inject fields of SubSettingsMiSubscriptionsFragment from providers fixed at
 * construction. It is called through getActivityComponent().inject in the fragment's onAttach. The
 * dictionary model provider comes first, so both constructor and create take it before the
 * paid-channel and channel providers. injectMembers reads each provider once in that order. The
 * static inject methods each set one field from a provider the caller passes in.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class SubSettingsMiSubscriptionsFragment_MembersInjector
    implements MembersInjector<SubSettingsMiSubscriptionsFragment> {
  /**
   * The providers are kept in the constructor's argument order, which differs from the order the
   * fields are declared in the fragment.
   */
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<PaidChannelModel> paidChannelModelProvider;
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  /**
   * Supplies the same kind of subject the fragment's showSuccess pushes true into.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  /**
   * The assert checks apply only when assertions are enabled; otherwise a null provider is stored
   * and surfaces as a NullPointerException on the first injectMembers call.
   */
  public SubSettingsMiSubscriptionsFragment_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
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
  }

  /**
   * Static entry point that passes its five providers straight to the constructor in the same
   * order.
   */
  public static MembersInjector<SubSettingsMiSubscriptionsFragment> create(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    return new SubSettingsMiSubscriptionsFragment_MembersInjector(
        dictionaryModelProvider,
        paidChannelModelProvider,
        channelModelProvider,
        navigationControllerProvider,
        signalToReloadScheduleProvider);
  }

  @Override
  public void injectMembers(SubSettingsMiSubscriptionsFragment instance) {
    // A null fragment is rejected before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The dictionary model is assigned first here, unlike the sibling activity injector; if a
    // provider throws midway, only the fields before it are set.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * These single-field helpers skip the null check that injectMembers makes, so a null instance
   * fails on the field write.
   */
  public static void injectDictionaryModel(
      SubSettingsMiSubscriptionsFragment instance,
      Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectPaidChannelModel(
      SubSettingsMiSubscriptionsFragment instance,
      Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectChannelModel(
      SubSettingsMiSubscriptionsFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectNavigationController(
      SubSettingsMiSubscriptionsFragment instance,
      Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectSignalToReloadSchedule(
      SubSettingsMiSubscriptionsFragment instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }
}
