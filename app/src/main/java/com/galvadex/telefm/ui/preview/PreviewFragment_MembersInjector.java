/*
 * Fills PreviewFragment's injected fields. The FragmentBase injector runs first for inherited
 * fields, then the network model, layout manager, adapter and decoration list are each taken from
 * their providers and assigned directly. The layout manager, adapter and decorations all come from
 * PreviewFragmentModule, so they are built around the same entries list. Fields are written only
 * during injectMembers, so the fragment must be injected before it reads them.
 */
package com.galvadex.telefm.ui.preview;

import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.FragmentBase;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class PreviewFragment_MembersInjector implements MembersInjector<PreviewFragment> {
    private final MembersInjector<FragmentBase> supertypeInjector;
    private final Provider<NetworkModel> networkModelProvider;
    private final Provider<RecyclerView.LayoutManager> layoutManagerProvider;
    private final Provider<Adapter> adapterProvider;
    private final Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider;

    public PreviewFragment_MembersInjector(MembersInjector<FragmentBase> supertypeInjector,
                                           Provider<NetworkModel> networkModelProvider,
                                           Provider<RecyclerView.LayoutManager> layoutManagerProvider,
                                           Provider<Adapter> adapterProvider,
                                           Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider) {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert networkModelProvider != null;
        this.networkModelProvider = networkModelProvider;
        assert layoutManagerProvider != null;
        this.layoutManagerProvider = layoutManagerProvider;
        assert adapterProvider != null;
        this.adapterProvider = adapterProvider;
        assert itemDecoratorsProvider != null;
        this.itemDecoratorsProvider = itemDecoratorsProvider;
    }

    @Override
    public void injectMembers(PreviewFragment instance) {
        // A null fragment is refused before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.networkModel = networkModelProvider.get();
        // Every injection asks the providers again, so a second injectMembers call replaces the
        // fragment's layout manager, adapter and decorations with whatever the providers return at
        // that time.
        instance.layoutManager = layoutManagerProvider.get();
        instance.adapter = adapterProvider.get();
        instance.itemDecorators = itemDecoratorsProvider.get();
    }

    /**
     * Static helper that wraps the constructor with the same five providers.
     */
    public static MembersInjector<PreviewFragment> create(MembersInjector<FragmentBase> supertypeInjector,
                                                          Provider<NetworkModel> networkModelProvider,
                                                          Provider<RecyclerView.LayoutManager> layoutManagerProvider,
                                                          Provider<Adapter> adapterProvider,
                                                          Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider) {
        return new PreviewFragment_MembersInjector(
                supertypeInjector, networkModelProvider, layoutManagerProvider, adapterProvider, itemDecoratorsProvider);
    }
}
