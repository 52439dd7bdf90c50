/*
 * Holds one provider for each injected field of VideoPlayerBaseActivity. injectMembers asks each
 * provider for a value and writes it straight into that field, which works because the fields are
 * package-private and this class is in the same package. The static inject methods set a single
 * field in the same way. They differ from injectMembers in that they have no null check on the
 * instance.
 */
package com.galvadex.telefm.ui.video;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoPlayerBaseActivity_MembersInjector implements MembersInjector<VideoPlayerBaseActivity> {
  /**
   * Each provider is kept for the injector's lifetime and asked again on every injection.
   */
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<PaidChannelModel> paidChannelModelProvider;

  private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;

  private final Provider<IntPreference> sessionCounterProvider;

  public VideoPlayerBaseActivity_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider) {
    // Java asserts run only when assertions are enabled. Otherwise a null provider is not caught
    // here and fails later, with a NullPointerException inside injectMembers.
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert paidChannelModelProvider != null;
    this.paidChannelModelProvider = paidChannelModelProvider;
    assert adSettingsPreferenceProvider != null;
    this.adSettingsPreferenceProvider = adSettingsPreferenceProvider;
    assert sessionCounterProvider != null;
    this.sessionCounterProvider = sessionCounterProvider;
  }

  /**
   * This factory takes its arguments in the same order as the constructor, so callers must keep
   * that order.
   */
  public static MembersInjector<VideoPlayerBaseActivity> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider) {
    return new VideoPlayerBaseActivity_MembersInjector(networkModelProvider, dictionaryModelProvider, paidChannelModelProvider, adSettingsPreferenceProvider, sessionCounterProvider);
  }

  @Override
  public void injectMembers(VideoPlayerBaseActivity instance) {
    // A null instance is rejected with a clear message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get() returns a shared or a fresh object depends on how the provider was bound, not
    // on this class.
    instance.networkModel = networkModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    // The two preference fields differ only by their @Named qualifiers ("ad_settings" and
    // "session_counter_for_ad"). The providers carry no qualifier, so the caller must pass them in
    // matching order, since swapping them would put the wrong preference in each field.
    instance.adSettingsPreference = adSettingsPreferenceProvider.get();
    instance.sessionCounter = sessionCounterProvider.get();
  }

  /**
   * This sets one field from its provider, exactly as injectMembers does for that field.
   */
  public static void injectNetworkModel(
      VideoPlayerBaseActivity instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectDictionaryModel(
      VideoPlayerBaseActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectPaidChannelModel(
      VideoPlayerBaseActivity instance, Provider<PaidChannelModel> paidChannelModelProvider) {
    instance.paidChannelModel = paidChannelModelProvider.get();
  }

  public static void injectAdSettingsPreference(
      VideoPlayerBaseActivity instance,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider) {
    instance.adSettingsPreference = adSettingsPreferenceProvider.get();
  }

  public static void injectSessionCounter(
      VideoPlayerBaseActivity instance, Provider<IntPreference> sessionCounterProvider) {
    instance.sessionCounter = sessionCounterProvider.get();
  }
}
