/*
 * Dagger factory that calls the module's provideLayoutManager with the current activity and
 * orientation flag each time get() runs, returning a new layout manager per call.
 */
package com.galvadex.telefm.ui.favorites;

import android.app.Activity;
import android.support.v7.widget.RecyclerView.LayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesFragmentModule_ProvideLayoutManagerFactory implements Factory<LayoutManager> {
  private final FavoritesFragmentModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Boolean> isLandscapeProvider;

  public FavoritesFragmentModule_ProvideLayoutManagerFactory(
    FavoritesFragmentModule module,
    Provider<Activity> activityProvider,
    Provider<Boolean> isLandscapeProvider
  ) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
  }

  @Override
  public LayoutManager get() {  
    // A fresh instance per call matters because a layout manager can be attached to only one
    // RecyclerView. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
    module.provideLayoutManager(activityProvider.get(), isLandscapeProvider.get()), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LayoutManager> create(
    FavoritesFragmentModule module, 
    Provider<Activity> activityProvider, 
    Provider<Boolean> isLandscapeProvider) {  
    return new FavoritesFragmentModule_ProvideLayoutManagerFactory(module, activityProvider, isLandscapeProvider);
  }
}
