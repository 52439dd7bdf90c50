/*
 * Wraps provideLayoutManager as a Dagger Factory: get pulls the activity and landscape flag from
 * their providers and asks the module for a layout manager each time, throwing if it returns null.
 */
package com.galvadex.telefm.ui.premiere;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PremiereFragmentModule_ProvideLayoutManagerFactory
    implements Factory<RecyclerView.LayoutManager> {
  private final PremiereFragmentModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Boolean> isLandscapeProvider;

  public PremiereFragmentModule_ProvideLayoutManagerFactory(
      PremiereFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<Boolean> isLandscapeProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
  }

  @Override
  public RecyclerView.LayoutManager get() {
    // Each call builds a new layout manager and, on the grid path, rewrites the module's cols
    // field, which the span lookups of earlier grids also read.
    return Preconditions.checkNotNull(
        module.provideLayoutManager(activityProvider.get(), isLandscapeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only forwards to the constructor.
   */
  public static Factory<RecyclerView.LayoutManager> create(
      PremiereFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<Boolean> isLandscapeProvider) {
    return new PremiereFragmentModule_ProvideLayoutManagerFactory(
        module, activityProvider, isLandscapeProvider);
  }
}
