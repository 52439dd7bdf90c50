/*
 * Dagger factory for the popular layout manager. It takes only the activity and the landscape
 * flag, because provideLayoutManager checks tablet status itself through EnvUtils.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PopularFragmentModule_ProvideLayoutManagerFactory
    implements Factory<RecyclerView.LayoutManager> {
  private final PopularFragmentModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Boolean> isLandscapeProvider;

  public PopularFragmentModule_ProvideLayoutManagerFactory(
      PopularFragmentModule module,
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
    // Both providers are read on every call, and the module builds a new manager each time; a null
    // result throws with the message below.
    return Preconditions.checkNotNull(
        module.provideLayoutManager(activityProvider.get(), isLandscapeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecyclerView.LayoutManager> create(
      PopularFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<Boolean> isLandscapeProvider) {
    // Static entry point that only forwards to the constructor.
    return new PopularFragmentModule_ProvideLayoutManagerFactory(
        module, activityProvider, isLandscapeProvider);
  }
}
