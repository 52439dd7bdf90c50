/*
 * Dagger factory that produces the popular adapter by calling
 * PopularFragmentModule.provideAdapter. It passes the activity, the navigation controller and the
 * is_tablet and is_landscape flags, each read from its provider on every get(). provideAdapter
 * constructs a new adapter each time, so each get() returns a new instance.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;

import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PopularFragmentModule_ProvideAdapterFactory implements Factory<Adapter> {
  private final PopularFragmentModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;

  public PopularFragmentModule_ProvideAdapterFactory(
      PopularFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider) {
    // These null checks are Java assertions and run only when assertions are enabled in the JVM.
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
  }

  @Override
  public Adapter get() {
    // checkNotNull throws with the message below if the module ever returns null.
    return Preconditions.checkNotNull(
        module.provideAdapter(
            activityProvider.get(),
            navigationControllerProvider.get(),
            isTabletProvider.get(),
            isLandscapeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only forwards its arguments to the constructor.
   */
  public static Factory<Adapter> create(
      PopularFragmentModule module,
      Provider<Activity> activityProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider) {
    return new PopularFragmentModule_ProvideAdapterFactory(
        module,
        activityProvider,
        navigationControllerProvider,
        isTabletProvider,
        isLandscapeProvider);
  }
}
