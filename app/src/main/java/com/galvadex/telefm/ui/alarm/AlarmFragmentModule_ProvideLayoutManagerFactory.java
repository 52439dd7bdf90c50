/*
 * Provides a layout manager on each get() call by reading the activity and the landscape flag from
 * their providers and passing them to AlarmFragmentModule.provideLayoutManager; nothing is cached,
 * so each call builds a new manager. The constructor's asserts run only when assertions are
 * enabled.
 */
package com.galvadex.telefm.ui.alarm;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlarmFragmentModule_ProvideLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
  private final AlarmFragmentModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Boolean> isLandscapeProvider;

  public AlarmFragmentModule_ProvideLayoutManagerFactory(AlarmFragmentModule module, Provider<Activity> activityProvider, Provider<Boolean> isLandscapeProvider) {  
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
  }

  @Override 
  public RecyclerView.LayoutManager get() {  
    // A null result raises NullPointerException with the message below, and a null landscape value
    // fails on unboxing.
    return Preconditions.checkNotNull(
    module.provideLayoutManager(activityProvider.get(), isLandscapeProvider.get().booleanValue()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecyclerView.LayoutManager> create(AlarmFragmentModule module, Provider<Activity> activityProvider, Provider<Boolean> isLandscapeProvider) {  
    return new AlarmFragmentModule_ProvideLayoutManagerFactory(module, activityProvider, isLandscapeProvider);
  }
}
