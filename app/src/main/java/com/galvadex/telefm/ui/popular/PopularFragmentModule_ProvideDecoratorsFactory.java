/*
 * Dagger factory for the popular screen's decoration list. get() reads the tablet flag, the
 * landscape flag and Resources from their providers and passes them to provideDecorators, which
 * builds a fresh list on every call.
 */
package com.galvadex.telefm.ui.popular;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PopularFragmentModule_ProvideDecoratorsFactory
    implements Factory<List<RecyclerView.ItemDecoration>> {
  private final PopularFragmentModule module;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;
  private final Provider<Resources> resourcesProvider;

  public PopularFragmentModule_ProvideDecoratorsFactory(
      PopularFragmentModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resourcesProvider) {
    // Java assertions, checked only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public List<RecyclerView.ItemDecoration> get() {
    // A null list from the module is rejected here with the message below.
    return Preconditions.checkNotNull(
        module.provideDecorators(
            isTabletProvider.get(), isLandscapeProvider.get(), resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<RecyclerView.ItemDecoration>> create(
      PopularFragmentModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resourcesProvider) {
    // Static entry point that only forwards to the constructor.
    return new PopularFragmentModule_ProvideDecoratorsFactory(
        module, isTabletProvider, isLandscapeProvider, resourcesProvider);
  }
}
