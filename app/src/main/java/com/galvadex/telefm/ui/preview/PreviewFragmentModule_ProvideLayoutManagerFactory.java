/*
 * Dagger factory for the preview layout manager: each get() resolves the Activity and the
 * landscape flag and lets PreviewFragmentModule.provideLayoutManager pick a linear list for phones
 * or a two-column grid for tablets. create() only wraps the constructor.
 */
package com.galvadex.telefm.ui.preview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewFragmentModule_ProvideLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
    private final PreviewFragmentModule module;
    private final Provider<Activity> activityProvider;
    private final Provider<Boolean> isLandscapeProvider;

    public PreviewFragmentModule_ProvideLayoutManagerFactory(PreviewFragmentModule module,
                                                             Provider<Activity> activityProvider,
                                                             Provider<Boolean> isLandscapeProvider) {
        // Asserts guard against null only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
        assert isLandscapeProvider != null;
        this.isLandscapeProvider = isLandscapeProvider;
    }

    @Override
    public RecyclerView.LayoutManager get() {
        // Each call builds a new manager, since one LayoutManager instance cannot be attached to
        // more than one RecyclerView at a time.
        RecyclerView.LayoutManager provided = module.provideLayoutManager(activityProvider.get(), isLandscapeProvider.get());
        // Trips only if the module returns null, which it does not for any of its three branches.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RecyclerView.LayoutManager> create(PreviewFragmentModule module,
                                                             Provider<Activity> activityProvider,
                                                             Provider<Boolean> isLandscapeProvider) {
        return new PreviewFragmentModule_ProvideLayoutManagerFactory(module, activityProvider, isLandscapeProvider);
    }
}
