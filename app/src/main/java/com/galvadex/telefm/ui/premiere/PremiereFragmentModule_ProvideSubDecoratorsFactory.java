/*
 * Supplies Dagger with the list of RecyclerView item decorations by reading the tablet, 10-inch
 * tablet and landscape flags plus Resources from their providers and passing them, in that order,
 * to PremiereFragmentModule.provideSubDecorators. Its result has the same type as the decorations
 * input of the adapter factory, so it can serve as that factory's subDecoratorsProvider.
 */
package com.galvadex.telefm.ui.premiere;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PremiereFragmentModule_ProvideSubDecoratorsFactory implements Factory<List<RecyclerView.ItemDecoration>> {
  private final PremiereFragmentModule module;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> is10InchTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;
  private final Provider<Resources> resourcesProvider;

  public PremiereFragmentModule_ProvideSubDecoratorsFactory(PremiereFragmentModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> is10InchTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resourcesProvider) {  
    // These null checks are asserts and are active only with assertions enabled; otherwise a null
    // provider fails later, inside get().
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
    // The providers are read on every call, so the flags reflect their values at call time rather
    // than at construction. A null list from the module becomes a NullPointerException carrying
    // the message below.
    return Preconditions.checkNotNull(
        module.provideSubDecorators(isTabletProvider.get(), is10InchTabletProvider.get(), isLandscapeProvider.get(), resourcesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<RecyclerView.ItemDecoration>> create(
      PremiereFragmentModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> is10InchTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resourcesProvider) {  
    return new PremiereFragmentModule_ProvideSubDecoratorsFactory(module, isTabletProvider, is10InchTabletProvider, isLandscapeProvider, resourcesProvider);
  }
}
