/*
 * Exposes DataModule.provideRecommendationAnalyticHelper as a Factory that needs no other inputs.
 * Each get() calls the module method anew without keeping the result, and throws
 * NullPointerException if the module returns null.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideRecommendationAnalyticHelperFactory
    implements Factory<RecommendationAnalyticHelper> {
  private final DataModule module;

  /**
   * The module is kept for later get() calls; the assert checks it only when assertions are
   * enabled.
   */
  public DataModule_ProvideRecommendationAnalyticHelperFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RecommendationAnalyticHelper get() {
    return Preconditions.checkNotNull(
        module.provideRecommendationAnalyticHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecommendationAnalyticHelper> create(DataModule module) {
    return new DataModule_ProvideRecommendationAnalyticHelperFactory(module);
  }
}
