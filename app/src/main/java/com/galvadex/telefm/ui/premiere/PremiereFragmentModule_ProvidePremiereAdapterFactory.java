/*
 * Builds the PremiereAdapter for Dagger by taking an activity, a navigation controller, tablet and
 * landscape flags and a list of RecyclerView item decorations from their providers and passing
 * them to PremiereFragmentModule.providePremiereAdapter. The static create method and the
 * constructor only store the module and the providers. No dependency is resolved until get() runs.
 * A null result from the module becomes a NullPointerException instead of being returned.
 */
package com.galvadex.telefm.ui.premiere;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PremiereFragmentModule_ProvidePremiereAdapterFactory implements Factory<PremiereAdapter> {
  private final PremiereFragmentModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;
  private final Provider<List<RecyclerView.ItemDecoration>> subDecoratorsProvider;

  public PremiereFragmentModule_ProvidePremiereAdapterFactory(PremiereFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<List<RecyclerView.ItemDecoration>> subDecoratorsProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null module or
    // provider is stored and fails later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
    assert subDecoratorsProvider != null;
    this.subDecoratorsProvider = subDecoratorsProvider;
  }

  @Override
  public PremiereAdapter get() {  
    // Every call asks all five providers again and calls the module method anew, so whether
    // callers share one adapter depends on those providers and on whatever holds this factory, not
    // on this class.
    return Preconditions.checkNotNull(
        module.providePremiereAdapter(
            activityProvider.get(), navigationControllerProvider.get(), isTabletProvider.get(), isLandscapeProvider.get(), subDecoratorsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PremiereAdapter> create(
      PremiereFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<List<RecyclerView.ItemDecoration>> subDecoratorsProvider) {  
    return new PremiereFragmentModule_ProvidePremiereAdapterFactory(module, activityProvider, navigationControllerProvider, isTabletProvider, isLandscapeProvider, subDecoratorsProvider);
  }
}
