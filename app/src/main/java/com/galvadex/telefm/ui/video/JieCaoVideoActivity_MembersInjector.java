/*
 * Fills five fields of a JieCaoVideoActivity from Dagger Provider objects. The static create
 * method builds an injector that holds one provider per field. Each later call to injectMembers
 * asks every provider for a value and writes it straight into the matching field of the given
 * activity, so those fields must be reachable from this package. Whether each call gets a new or a
 * shared object depends only on how each provider is bound.
 */
package com.galvadex.telefm.ui.video;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JieCaoVideoActivity_MembersInjector
        implements MembersInjector<JieCaoVideoActivity> {
    private final Provider<NetworkModel> networkModelProvider;
    private final Provider<DictionaryModel> dictionaryModelProvider;
    private final Provider<PaidChannelModel> paidChannelModelProvider;
    private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;
    private final Provider<IntPreference> sessionCounterProvider;

    public JieCaoVideoActivity_MembersInjector(
            Provider<NetworkModel> networkModelProvider,
            Provider<DictionaryModel> dictionaryModelProvider,
            Provider<PaidChannelModel> paidChannelModelProvider,
            Provider<AdSettingsPreference> adSettingsPreferenceProvider,
            Provider<IntPreference> sessionCounterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored and fails later, at injectMembers.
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

    @Override
    public void injectMembers(JieCaoVideoActivity instance) {
        // Fails at once with a clear message rather than at the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Providers are queried in this order. If one throws, the fields set before it keep their
        // values and the rest stay unset.
        instance.networkModel = networkModelProvider.get();
        instance.dictionaryModel = dictionaryModelProvider.get();
        instance.paidChannelModel = paidChannelModelProvider.get();
        instance.adSettingsPreference = adSettingsPreferenceProvider.get();
        instance.sessionCounter = sessionCounterProvider.get();
    }

    /**
     * Passes the five providers unchanged to the constructor, in the same order, and returns the
     * result as a MembersInjector.
     */
    public static MembersInjector<JieCaoVideoActivity> create(
            Provider<NetworkModel> networkModelProvider,
            Provider<DictionaryModel> dictionaryModelProvider,
            Provider<PaidChannelModel> paidChannelModelProvider,
            Provider<AdSettingsPreference> adSettingsPreferenceProvider,
            Provider<IntPreference> sessionCounterProvider) {
        return new JieCaoVideoActivity_MembersInjector(
                networkModelProvider,
                dictionaryModelProvider,
                paidChannelModelProvider,
                adSettingsPreferenceProvider,
                sessionCounterProvider);
    }
}
