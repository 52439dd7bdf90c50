/*
 * Dagger factory that builds the preview adapter by pulling an Activity and a NavigationController
 * from their providers on each get() and passing them to PreviewFragmentModule.provideAdapter. The
 * module's own entries and subscribe listener complete the adapter; create() only wraps the
 * constructor.
 */
package com.galvadex.telefm.ui.preview;

import android.app.Activity;

import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewFragmentModule_ProvideAdapterFactory implements Factory<Adapter> {
    private final PreviewFragmentModule module;
    private final Provider<Activity> activityProvider;
    private final Provider<NavigationController> navigationControllerProvider;

    public PreviewFragmentModule_ProvideAdapterFactory(PreviewFragmentModule module,
                                                       Provider<Activity> activityProvider,
                                                       Provider<NavigationController> navigationControllerProvider) {
        // These asserts only run when assertions are enabled; otherwise a null argument is stored
        // and fails later at get().
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
        assert navigationControllerProvider != null;
        this.navigationControllerProvider = navigationControllerProvider;
    }

    @Override
    public Adapter get() {
        // Each call resolves both providers again and asks the module for a new adapter.
        Adapter provided = module.provideAdapter(activityProvider.get(), navigationControllerProvider.get());
        // A null result is rejected here because the provider method is not marked @Nullable.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Adapter> create(PreviewFragmentModule module,
                                          Provider<Activity> activityProvider,
                                          Provider<NavigationController> navigationControllerProvider) {
        return new PreviewFragmentModule_ProvideAdapterFactory(module, activityProvider, navigationControllerProvider);
    }
}
