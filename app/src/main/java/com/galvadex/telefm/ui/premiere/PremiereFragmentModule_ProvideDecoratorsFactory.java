/*
 * Wraps PremiereFragmentModule.provideDecorators as a Dagger Factory. It stores the module and one
 * Provider per argument. Each get reads the three flags and Resources from those providers and
 * calls the module method again, so every call builds a new decoration list. A null result is
 * rejected with an exception carrying a fixed message. The static create method only calls the
 * constructor and returns the result typed as a Factory.
 */
package com.galvadex.telefm.ui.premiere;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PremiereFragmentModule_ProvideDecoratorsFactory
    implements Factory<List<RecyclerView.ItemDecoration>> {
  private final PremiereFragmentModule module;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> is10InchTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;
  private final Provider<Resources> resourcesProvider;

  public PremiereFragmentModule_ProvideDecoratorsFactory(
      PremiereFragmentModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> is10InchTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resourcesProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later in get.
    assert module != null;
    this.module = module;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert is10InchTabletProvider != null;
    this.is10InchTabletProvider = is10InchTabletProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public List<RecyclerView.ItemDecoration> get() {
    // Provider values are fetched on each call rather than kept here, so a change in a flag
    // provider takes effect on the next get.
    return Preconditions.checkNotNull(
        module.provideDecorators(
            isTabletProvider.get(),
            is10InchTabletProvider.get(),
            isLandscapeProvider.get(),
            resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<RecyclerView.ItemDecoration>> create(
      PremiereFragmentModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> is10InchTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resourcesProvider) {
    return new PremiereFragmentModule_ProvideDecoratorsFactory(
        module,
        isTabletProvider,
        is10InchTabletProvider,
        isLandscapeProvider,
        resourcesProvider);
  }
}
