/*
 * Supplies the RecyclerView layout manager for the channel browse screen by passing the current
 * activity and landscape flag to ChannelBrowseModule.provideLayoutManager. Both providers are read
 * anew on each get call, and a null result from the module is turned into an exception rather than
 * returned.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChannelBrowseModule_ProvideLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
  private final ChannelBrowseModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Boolean> isLandscapeProvider;

  public ChannelBrowseModule_ProvideLayoutManagerFactory(
      ChannelBrowseModule module,
      Provider<Activity> activityProvider,
      Provider<Boolean> isLandscapeProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later, inside get.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
  }

  @Override
  public RecyclerView.LayoutManager get() {
    // The module receives whatever the two providers return at this moment, and checkNotNull
    // throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideLayoutManager(activityProvider.get(), isLandscapeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecyclerView.LayoutManager> create(
      ChannelBrowseModule module,
      Provider<Activity> activityProvider,
      Provider<Boolean> isLandscapeProvider) {
    return new ChannelBrowseModule_ProvideLayoutManagerFactory(module, activityProvider, isLandscapeProvider);
  }

}
