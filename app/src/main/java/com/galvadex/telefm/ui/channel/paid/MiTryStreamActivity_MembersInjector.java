/*
 * Fills the injected fields of MiTryStreamActivity through Dagger's MembersInjector. Five of the
 * six providers feed fields that are set through VideoPlayerBaseActivity_MembersInjector's static
 * helpers, so the base activity's injection logic is reused rather than repeated. Only the
 * navigation controller is written here directly. create builds the injector once, and
 * injectMembers runs once per activity instance.
 */
package com.galvadex.telefm.ui.channel.paid;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.video.VideoPlayerBaseActivity_MembersInjector;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MiTryStreamActivity_MembersInjector
    implements MembersInjector<MiTryStreamActivity> {
  /**
   * Providers are kept, not values, so every injectMembers call fetches from them again.
   */
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<PaidChannelModel> paidChannelModelProvider;

  private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;

  private final Provider<IntPreference> sessionCounterProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  public MiTryStreamActivity_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider,
      Provider<NavigationController> navigationControllerProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider is kept and fails
    // at get().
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
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  public static MembersInjector<MiTryStreamActivity> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<AdSettingsPreference> adSettingsPreferenceProvider,
      Provider<IntPreference> sessionCounterProvider,
      Provider<NavigationController> navigationControllerProvider) {
    // Passes the six providers to the constructor unchanged and in the same order.
    return new MiTryStreamActivity_MembersInjector(
        networkModelProvider,
        dictionaryModelProvider,
        paidChannelModelProvider,
        adSettingsPreferenceProvider,
        sessionCounterProvider,
        navigationControllerProvider);
  }

  @Override
  public void injectMembers(MiTryStreamActivity instance) {
    // Rejects a null activity before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first, then the subclass's own field; a provider that throws
    // leaves the later fields unset.
    VideoPlayerBaseActivity_MembersInjector.injectNetworkModel(instance, networkModelProvider);
    VideoPlayerBaseActivity_MembersInjector.injectDictionaryModel(
        instance, dictionaryModelProvider);
    VideoPlayerBaseActivity_MembersInjector.injectPaidChannelModel(
        instance, paidChannelModelProvider);
    VideoPlayerBaseActivity_MembersInjector.injectAdSettingsPreference(
        instance, adSettingsPreferenceProvider);
    VideoPlayerBaseActivity_MembersInjector.injectSessionCounter(
        instance, sessionCounterProvider);
    // The navigation controller belongs to this activity, so it is assigned here rather than
    // through the base helpers.
    instance.navigationController = navigationControllerProvider.get();
  }

  /**
   * Sets only the navigation controller, from one provider call, without touching the inherited
   * fields.
   */
  public static void injectNavigationController(
      MiTryStreamActivity instance,
      Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }
}
