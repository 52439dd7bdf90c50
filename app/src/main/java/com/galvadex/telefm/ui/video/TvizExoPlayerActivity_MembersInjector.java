/*
 * Dagger members injector that fills TvizExoPlayerActivity's five @Inject fields from providers
 * handed to its constructor or to create. injectMembers calls each provider's get() once and
 * writes the result straight into the activity's package-visible field. The static inject methods
 * each set a single field from a given provider. The two IntPreference providers share a type, so
 * only their parameter order keeps sessionCounter and aInfoDialogInterstitialCounter apart.
 */
package com.galvadex.telefm.ui.video;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvizExoPlayerActivity_MembersInjector
        implements MembersInjector<TvizExoPlayerActivity> {
    /**
     * One provider per injected field; each is queried again on every injection.
     */
    private final Provider<NetworkModel> networkModelProvider;
    private final Provider<DictionaryModel> dictionaryModelProvider;
    private final Provider<AdSettingsPreference> adSettingsPreferenceProvider;
    private final Provider<IntPreference> sessionCounterProvider;
    private final Provider<IntPreference> aInfoDialogInterstitialCounterProvider;

    public TvizExoPlayerActivity_MembersInjector(
            Provider<NetworkModel> networkModelProvider,
            Provider<DictionaryModel> dictionaryModelProvider,
            Provider<AdSettingsPreference> adSettingsPreferenceProvider,
            Provider<IntPreference> sessionCounterProvider,
            Provider<IntPreference> aInfoDialogInterstitialCounterProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider is stored
        // and fails later in injectMembers with a NullPointerException.
        assert networkModelProvider != null;
        this.networkModelProvider = networkModelProvider;
        assert dictionaryModelProvider != null;
        this.dictionaryModelProvider = dictionaryModelProvider;
        assert adSettingsPreferenceProvider != null;
        this.adSettingsPreferenceProvider = adSettingsPreferenceProvider;
        assert sessionCounterProvider != null;
        this.sessionCounterProvider = sessionCounterProvider;
        assert aInfoDialogInterstitialCounterProvider != null;
        this.aInfoDialogInterstitialCounterProvider = aInfoDialogInterstitialCounterProvider;
    }

    /**
     * Static factory equivalent to the constructor, taking arguments in the same order.
     */
    public static MembersInjector<TvizExoPlayerActivity> create(
            Provider<NetworkModel> networkModelProvider,
            Provider<DictionaryModel> dictionaryModelProvider,
            Provider<AdSettingsPreference> adSettingsPreferenceProvider,
            Provider<IntPreference> sessionCounterProvider,
            Provider<IntPreference> aInfoDialogInterstitialCounterProvider) {
        return new TvizExoPlayerActivity_MembersInjector(
                networkModelProvider,
                dictionaryModelProvider,
                adSettingsPreferenceProvider,
                sessionCounterProvider,
                aInfoDialogInterstitialCounterProvider);
    }

    @Override
    public void injectMembers(TvizExoPlayerActivity instance) {
        // A null target fails here with a clear message rather than on the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in declaration order. If a provider throws, the earlier fields stay set
        // and the later ones stay untouched.
        instance.networkModel = networkModelProvider.get();
        instance.dictionaryModel = dictionaryModelProvider.get();
        instance.adSettingsPreference = adSettingsPreferenceProvider.get();
        instance.sessionCounter = sessionCounterProvider.get();
        instance.aInfoDialogInterstitialCounter = aInfoDialogInterstitialCounterProvider.get();
    }

    /**
     * Each static setter calls get() on the given provider and writes only its own field. There is
     * no null check on instance, so a null instance throws a NullPointerException on the write.
     */
    public static void injectNetworkModel(
            TvizExoPlayerActivity instance, Provider<NetworkModel> networkModelProvider) {
        instance.networkModel = networkModelProvider.get();
    }

    public static void injectDictionaryModel(
            TvizExoPlayerActivity instance, Provider<DictionaryModel> dictionaryModelProvider) {
        instance.dictionaryModel = dictionaryModelProvider.get();
    }

    public static void injectAdSettingsPreference(
            TvizExoPlayerActivity instance,
            Provider<AdSettingsPreference> adSettingsPreferenceProvider) {
        instance.adSettingsPreference = adSettingsPreferenceProvider.get();
    }

    public static void injectSessionCounter(
            TvizExoPlayerActivity instance, Provider<IntPreference> sessionCounterProvider) {
        instance.sessionCounter = sessionCounterProvider.get();
    }

    public static void injectAInfoDialogInterstitialCounter(
            TvizExoPlayerActivity instance,
            Provider<IntPreference> aInfoDialogInterstitialCounterProvider) {
        instance.aInfoDialogInterstitialCounter = aInfoDialogInterstitialCounterProvider.get();
    }
}
