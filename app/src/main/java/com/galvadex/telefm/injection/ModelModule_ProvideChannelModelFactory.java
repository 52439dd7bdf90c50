/*
 * Supplies ChannelModel instances through a Dagger Factory. The constructor, or the static create
 * method, stores one ModelModule and nine dependency providers, and nothing is built at that
 * point. Each get() call asks every provider for a value and hands all nine values to
 * ModelModule.provideChannelModel. A null from that method becomes a NullPointerException instead
 * of reaching the injected class. Because one of the inputs is a DictionaryModel provider,
 * building a ChannelModel also resolves whatever supplies DictionaryModel, on every get().
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class ModelModule_ProvideChannelModelFactory implements Factory<ChannelModel> {
  /**
   * The module whose provideChannelModel does the actual construction. The same reference serves
   * every get() call, so any state the module holds is shared across them.
   */
  private final ModelModule module;

  private final Provider<SpiceManager> spiceManagerProvider;

  private final Provider<IntPreference> cityIdProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<BehaviorSubject<Long>> updateChannelSubjectProvider;

  private final Provider<BooleanPreference> showRecommendationsProvider;

  private final Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider;

  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideChannelModelFactory(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Long>> updateChannelSubjectProvider,
      Provider<BooleanPreference> showRecommendationsProvider,
      Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    // Asserts run only when assertions are enabled in the runtime. With them off, a null module or
    // provider is stored as is and only shows up as a NullPointerException on the first get().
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
    assert updateChannelSubjectProvider != null;
    this.updateChannelSubjectProvider = updateChannelSubjectProvider;
    assert showRecommendationsProvider != null;
    this.showRecommendationsProvider = showRecommendationsProvider;
    assert updateShiftTimeProvider != null;
    this.updateShiftTimeProvider = updateShiftTimeProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public ChannelModel get() {
    // Java evaluates arguments left to right, so spiceManagerProvider is asked first and
    // gaidPreferenceProvider last. If any provider throws, the later ones are never asked and
    // provideChannelModel is not called. checkNotNull throws NullPointerException with the given
    // message when the module returns null.
    return Preconditions.checkNotNull(
        module.provideChannelModel(
            spiceManagerProvider.get(),
            cityIdProvider.get(),
            networkStateProvider.get(),
            exceptionManagerProvider.get(),
            dictionaryModelProvider.get(),
            updateChannelSubjectProvider.get(),
            showRecommendationsProvider.get(),
            updateShiftTimeProvider.get(),
            gaidPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, but typed as Factory so callers depend only
   * on the interface. All nine provider parameters have different generic types, so passing them
   * in the wrong order is a compile error rather than a silent mix-up.
   */
  public static Factory<ChannelModel> create(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Long>> updateChannelSubjectProvider,
      Provider<BooleanPreference> showRecommendationsProvider,
      Provider<BehaviorSubject<Boolean>> updateShiftTimeProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    return new ModelModule_ProvideChannelModelFactory(
        module,
        spiceManagerProvider,
        cityIdProvider,
        networkStateProvider,
        exceptionManagerProvider,
        dictionaryModelProvider,
        updateChannelSubjectProvider,
        showRecommendationsProvider,
        updateShiftTimeProvider,
        gaidPreferenceProvider);
  }
}
