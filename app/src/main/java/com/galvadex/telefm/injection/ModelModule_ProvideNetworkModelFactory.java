/*
 * Supplies NetworkModel instances. The constructor, or create, stores a ModelModule and nine
 * providers, and every get() resolves them in order and passes the values to
 * ModelModule.provideNetworkModel. Alongside the SpiceManager, city id, network state and
 * ExceptionManager shared with the channel and city factories, it takes a DictionaryModel
 * provider, a LongPreference, a recommendations BooleanPreference, an UpdatesCacheValidator and a
 * gaidPreference. A null result from the module becomes a NullPointerException. Because of the
 * DictionaryModel dependency, each get() here also runs the whole DictionaryModel resolution
 * chain.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

public final class ModelModule_ProvideNetworkModelFactory implements Factory<NetworkModel> {
  private final ModelModule module;

  private final Provider<SpiceManager> spiceManagerProvider;

  private final Provider<IntPreference> cityIdProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  /**
   * Calling this provider builds or fetches a DictionaryModel, together with its fifteen inputs,
   * whenever this factory's get() runs.
   */
  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<LongPreference> deltaTimeProvider;

  private final Provider<BooleanPreference> showRecommendationsProvider;

  private final Provider<UpdatesCacheValidator> updatesCacheValidatorProvider;

  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideNetworkModelFactory(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<BooleanPreference> showRecommendationsProvider,
      Provider<UpdatesCacheValidator> updatesCacheValidatorProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    // Assertions are skipped unless enabled in the runtime. A null provider slipping through would
    // only fail inside get().
    assert module != null;
    this.module = module;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert deltaTimeProvider != null;
    this.deltaTimeProvider = deltaTimeProvider;
    assert showRecommendationsProvider != null;
    this.showRecommendationsProvider = showRecommendationsProvider;
    assert updatesCacheValidatorProvider != null;
    this.updatesCacheValidatorProvider = updatesCacheValidatorProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public NetworkModel get() {
    // Arguments are evaluated left to right, spiceManagerProvider first and gaidPreferenceProvider
    // last. A provider that throws prevents the rest and the module call. A null NetworkModel
    // triggers a NullPointerException carrying the given message.
    return Preconditions.checkNotNull(
        module.provideNetworkModel(
            spiceManagerProvider.get(),
            cityIdProvider.get(),
            networkStateProvider.get(),
            exceptionManagerProvider.get(),
            dictionaryModelProvider.get(),
            deltaTimeProvider.get(),
            showRecommendationsProvider.get(),
            updatesCacheValidatorProvider.get(),
            gaidPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Factory-typed equivalent of the constructor. Each of the nine provider parameters has a
   * distinct type, so misordering them fails at compile time.
   */
  public static Factory<NetworkModel> create(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<BooleanPreference> showRecommendationsProvider,
      Provider<UpdatesCacheValidator> updatesCacheValidatorProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    return new ModelModule_ProvideNetworkModelFactory(
        module,
        spiceManagerProvider,
        cityIdProvider,
        networkStateProvider,
        exceptionManagerProvider,
        dictionaryModelProvider,
        deltaTimeProvider,
        showRecommendationsProvider,
        updatesCacheValidatorProvider,
        gaidPreferenceProvider);
  }
}
