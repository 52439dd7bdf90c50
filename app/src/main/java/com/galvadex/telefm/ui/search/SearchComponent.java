/*
 * Dagger component that builds on ActivityComponent with SearchModule and injects SearchActivity.
 */
package com.galvadex.telefm.ui.search;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = ActivityComponent.class, modules = SearchModule.class)
public interface SearchComponent {
    void inject(SearchActivity fragment);
}
