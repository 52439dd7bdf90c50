/*
 * Dagger factory that produces the favorites item decorators. On every get() call it pulls the
 * four inputs from their providers and passes them to the module's provideDecorators. Nothing is
 * cached, so each request builds a new list holding new decorator objects.
 */
package com.galvadex.telefm.ui.favorites;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView.ItemDecoration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class FavoritesFragmentModule_ProvideDecoratorsFactory implements Factory<List<ItemDecoration>> {
  private final FavoritesFragmentModule module;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> is10InchTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;
  private final Provider<Resources> resourcesProvider;

  public FavoritesFragmentModule_ProvideDecoratorsFactory(
    FavoritesFragmentModule module,
    Provider<Boolean> isTabletProvider,
    Provider<Boolean> is10InchTabletProvider,
    Provider<Boolean> isLandscapeProvider,
    Provider<Resources> resourcesProvider
  ) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails only inside get().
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
  public List<ItemDecoration> get() {  
    // The three Boolean providers share a type, so their order must match the parameter order of
    // provideDecorators. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
    module.provideDecorators(isTabletProvider.get(), is10InchTabletProvider.get(), isLandscapeProvider.get(), resourcesProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<ItemDecoration>> create(
    FavoritesFragmentModule module, 
    Provider<Boolean> isTabletProvider, 
    Provider<Boolean> is10InchTabletProvider, 
    Provider<Boolean> isLandscapeProvider, 
    Provider<Resources> resourcesProvider) {  
    return new FavoritesFragmentModule_ProvideDecoratorsFactory(module, isTabletProvider, is10InchTabletProvider, isLandscapeProvider, resourcesProvider);
  }
}
