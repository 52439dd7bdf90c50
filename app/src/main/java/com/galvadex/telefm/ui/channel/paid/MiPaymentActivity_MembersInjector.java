/*
 * Fills the six injected fields of MiPaymentActivity by implementing Dagger's MembersInjector. The
 * component builds one injector through create, which keeps the providers. injectMembers then
 * pulls one value from each provider and writes it straight into the activity's fields, so those
 * fields must stay reachable from this package. The static inject methods each set a single field
 * from a provider and can be called on their own, for instance by an injector for a subclass.
 */
package com.galvadex.telefm.ui.channel.paid;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class MiPaymentActivity_MembersInjector
    implements MembersInjector<MiPaymentActivity> {
  /**
   * Providers are held rather than values, so each injectMembers call asks them afresh; whether
   * that yields a new object or a shared one depends on the provider's scope.
   */
  private final Provider<ChromeCustomTab> chromeTabsHelperProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<PaidChannelModel> paidChannelModelProvider;

  private final Provider<ChannelModel> channelModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  public MiPaymentActivity_MembersInjector(
      Provider<ChromeCustomTab> chromeTabsHelperProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException at get().
    assert chromeTabsHelperProvider != null;
    this.chromeTabsHelperProvider = chromeTabsHelperProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert paidChannelModelProvider != null;
    this.paidChannelModelProvider = paidChannelModelProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
  }

  public static MembersInjector<MiPaymentActivity> create(
      Provider<ChromeCustomTab> chromeTabsHelperProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    // Takes the providers in the same order as the constructor and passes them through unchanged.
    return new MiPaymentActivity_MembersInjector(
        chromeTabsHelperProvider,
        exceptionManagerProvider,
        paidChannelModelProvider,
        channelModelProvider,
        dictionaryModelProvider,
        signalToReloadScheduleProvider);
  }

  @Override
  public void injectMembers(MiPaymentActivity instance) {
    // Fails fast with a clear message instead of a NullPointerException thrown partway through the
    // assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; if one provider throws, the fields after it stay
    // unset.
    instance.chromeTabsHelper = chromeTabsHelperProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * Each static helper sets one field from one provider call, for use where only that field is to
   * be filled.
   */
  public static void injectChromeTabsHelper(
      MiPaymentActivity instance, Provider<ChromeCustomTab> chromeTabsHelperProvider) {
    instance.chromeTabsHelper = chromeTabsHelperProvider.get();
  }

  public static void injectExceptionManager(
      MiPaymentActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectPaidChannelModel(
      MiPaymentActivity instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectChannelModel(
      MiPaymentActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectDictionaryModel(
      MiPaymentActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectSignalToReloadSchedule(
      MiPaymentActivity instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }
}
