/*
 * Copies five dependencies into an ExoPlayerActivity's non-private fields, taking each from its
 * own Provider held since construction. Callers build the injector with create or the constructor
 * and then call injectMembers for each activity instance. Those fields stay null until
 * injectMembers has run on that instance.
 */
package com.galvadex.telefm.ui.video;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExoPlayerActivity_MembersInjector implements MembersInjector<ExoPlayerActivity> {
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<PaidChannelModel> paidChannelModelProvider;

  private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;

  private final Provider<IntPreference> sessionCounterProvider;

  public ExoPlayerActivity_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider) {
    // Assertions only run when the JVM has them enabled. Otherwise a null provider is stored here
    // and fails later, at get() in injectMembers.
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
   * Static factory that returns the same injector the constructor builds, with the providers in
   * the same order.
   */
  public static MembersInjector<ExoPlayerActivity> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider) {
    return new ExoPlayerActivity_MembersInjector(networkModelProvider, dictionaryModelProvider, paidChannelModelProvider, adSettingsPreferenceProvider, sessionCounterProvider);
  }

  @Override
  public void injectMembers(ExoPlayerActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called again on every injection, so whether two activities share an instance
    // depends on each provider's binding, not on this class.
    instance.networkModel = networkModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.paidChannelModel = paidChannelModelProvider.get();
    instance.adSettingsPreference = adSettingsPreferenceProvider.get();
    instance.sessionCounter = sessionCounterProvider.get();
  }
}
