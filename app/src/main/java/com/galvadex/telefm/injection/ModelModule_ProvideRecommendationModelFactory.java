/*
 * Supplies RecommendationModel instances by holding one ModelModule and one Provider per
 * dependency, then, on each get(), drawing a value from every provider and passing them in
 * constructor order to ModelModule.provideRecommendationModel. Both the constructor and create()
 * only store what they receive, and no model is kept between calls, so each get() runs the module
 * method again. A null result becomes a NullPointerException instead of being returned. The
 * DictionaryModel argument has the type yielded by
 * ModelModule_ProvideUpdateDictionaryModelFactory, so any such factory can fill that slot.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

@SuppressWarnings("all")
public final class ModelModule_ProvideRecommendationModelFactory implements Factory<RecommendationModel> {
  /**
   * Receiver for provideRecommendationModel; every get() goes through this same ModelModule
   * object.
   */
  private final ModelModule module;
  private final Provider<SpiceManager> spiceManagerProvider;
  private final Provider<IntPreference> cityIdProvider;
  /**
   * This is a plain Observable stream, while updateRecommendationsProvider yields a
   * BehaviorSubject. Because Java generics are invariant, the two provider types differ, so
   * swapping them at the call site fails to compile.
   */
  private final Provider<Observable<Boolean>> networkStateProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<RecommendationValidator> validatorProvider;
  private final Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider;
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideRecommendationModelFactory(ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<RecommendationValidator> validatorProvider,
      Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    // The asserts check only when the runtime has assertions enabled. Otherwise a null argument is
    // stored and fails with a NullPointerException at the first get().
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
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
    assert updateRecommendationsProvider != null;
    this.updateRecommendationsProvider = updateRecommendationsProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public RecommendationModel get() {  
    // Java evaluates arguments left to right, so the providers are called in the listed order. If
    // one throws, the later providers and the module method never run. checkNotNull throws
    // NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        module.provideRecommendationModel(spiceManagerProvider.get(), cityIdProvider.get(), networkStateProvider.get(), exceptionManagerProvider.get(), dictionaryModelProvider.get(), validatorProvider.get(), updateRecommendationsProvider.get(), gaidPreferenceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor, but the return type is Factory, so callers rely only on get().
   */
  public static Factory<RecommendationModel> create(ModelModule module, Provider<SpiceManager> spiceManagerProvider, Provider<IntPreference> cityIdProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<RecommendationValidator> validatorProvider, Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    return new ModelModule_ProvideRecommendationModelFactory(module, spiceManagerProvider, cityIdProvider, networkStateProvider, exceptionManagerProvider, dictionaryModelProvider, validatorProvider, updateRecommendationsProvider, gaidPreferenceProvider);
  }
}
