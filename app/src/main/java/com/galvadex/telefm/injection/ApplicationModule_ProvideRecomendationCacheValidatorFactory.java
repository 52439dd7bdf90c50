/*
 * Factory for RecommendationValidator. It stores the module plus providers for the city and
 * last-request-time preferences. On each get() it resolves both, hands them to
 * ApplicationModule.provideRecomendationCacheValidator and fails on a null result. Nothing is
 * cached here, so each call yields a new validator.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRecomendationCacheValidatorFactory implements Factory<RecommendationValidator> {
  private final ApplicationModule module;
  private final Provider<IntPreference> cityPreferenceProvider;
  private final Provider<LongPreference> lastTimeRecommendationWasRequestedProvider;

  public ApplicationModule_ProvideRecomendationCacheValidatorFactory(ApplicationModule module, Provider<IntPreference> cityPreferenceProvider, Provider<LongPreference> lastTimeRecommendationWasRequestedProvider) {  
    // Skipped unless assertions are enabled; a null provider then fails only when get()
    // dereferences it.
    assert module != null;
    this.module = module;
    assert cityPreferenceProvider != null;
    this.cityPreferenceProvider = cityPreferenceProvider;
    assert lastTimeRecommendationWasRequestedProvider != null;
    this.lastTimeRecommendationWasRequestedProvider = lastTimeRecommendationWasRequestedProvider;
  }

  @Override 
  public RecommendationValidator get() {  
    // Providers are read at call time, so the validator receives whatever preference objects they
    // return at that moment.
    RecommendationValidator provided = module.provideRecomendationCacheValidator(cityPreferenceProvider.get(), lastTimeRecommendationWasRequestedProvider.get());
    // NullPointerException with this message if the module ever returns null.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecommendationValidator> create(ApplicationModule module, Provider<IntPreference> cityPreferenceProvider, Provider<LongPreference> lastTimeRecommendationWasRequestedProvider) {  
    return new ApplicationModule_ProvideRecomendationCacheValidatorFactory(module, cityPreferenceProvider, lastTimeRecommendationWasRequestedProvider);
  }
}
