/*
 * Each get reads the current is_tablet and is_landscape values from their providers and passes
 * them to SearchModule.provideSectionLimit, so a new value is computed on every call.
 */
package com.galvadex.telefm.ui.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSectionLimitFactory
    implements Factory<Integer> {
  private final SearchModule module;

  private final Provider<Boolean> isTabletProvider;

  private final Provider<Boolean> isLandProvider;

  public SearchModule_ProvideSectionLimitFactory(
      SearchModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside get.
    assert module != null;
    this.module = module;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert isLandProvider != null;
    this.isLandProvider = isLandProvider;
  }

  @Override
  public Integer get() {
    // The boxed int result cannot be null, so this check always passes here.
    return Preconditions.checkNotNull(
        module.provideSectionLimit(isTabletProvider.get(), isLandProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Integer> create(
      SearchModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandProvider) {
    return new SearchModule_ProvideSectionLimitFactory(module, isTabletProvider, isLandProvider);
  }
}
