/*
 * Fragment-scoped Dagger component for FavoritesFragment that draws on ActivityComponent and
 * FavoritesFragmentModule; inject fills a fragment's members.
 */
package com.galvadex.telefm.ui.favorites;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = ActivityComponent.class,
            modules = {
                FavoritesFragmentModule.class
            })
public interface FavoritesFragmentComponent {
    void inject(FavoritesFragment fragment);
}
