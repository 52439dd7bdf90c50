/*
 * Dagger factory for the preview list's item decorations. On each get() it resolves the tablet
 * flag, the landscape flag and Resources, in that order, and passes them to
 * PreviewFragmentModule.provideDecorators, which may return an empty list. The module and
 * providers are fixed at construction, and create() only wraps the constructor.
 */
package com.galvadex.telefm.ui.preview;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class PreviewFragmentModule_ProvideDecoratorsFactory implements Factory<List<RecyclerView.ItemDecoration>> {
    private final PreviewFragmentModule module;
    /**
     * The two Boolean providers are told apart only by position, so swapping them in the
     * constructor would silently swap the tablet and landscape flags.
     */
    private final Provider<Boolean> isTabletProvider;
    private final Provider<Boolean> isLandscapeProvider;
    private final Provider<Resources> resourcesProvider;

    public PreviewFragmentModule_ProvideDecoratorsFactory(PreviewFragmentModule module,
                                                          Provider<Boolean> isTabletProvider,
                                                          Provider<Boolean> isLandscapeProvider,
                                                          Provider<Resources> resourcesProvider) {
        // These null checks only take effect when assertions are enabled.
        assert module != null;
        this.module = module;
        assert isTabletProvider != null;
        this.isTabletProvider = isTabletProvider;
        assert isLandscapeProvider != null;
        this.isLandscapeProvider = isLandscapeProvider;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public List<RecyclerView.ItemDecoration> get() {
        // The providers' boxed Booleans are unboxed here, so a provider returning null would throw
        // before the module is called.
        List<RecyclerView.ItemDecoration> provided = module.provideDecorators(
                isTabletProvider.get(), isLandscapeProvider.get(), resourcesProvider.get());
        // An empty list passes; only a null list is refused.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<List<RecyclerView.ItemDecoration>> create(PreviewFragmentModule module,
                                                                    Provider<Boolean> isTabletProvider,
                                                                    Provider<Boolean> isLandscapeProvider,
                                                                    Provider<Resources> resourcesProvider) {
        return new PreviewFragmentModule_ProvideDecoratorsFactory(module, isTabletProvider, isLandscapeProvider, resourcesProvider);
    }
}
