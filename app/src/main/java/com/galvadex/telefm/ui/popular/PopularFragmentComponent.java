/*
 * Dagger component for the popular screen, built on the activity component with
 * PopularFragmentModule, and used to inject PopularFragment.
 */
package com.galvadex.telefm.ui.popular;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = ActivityComponent.class, modules = {PopularFragmentModule.class})
public interface PopularFragmentComponent {
    void inject(PopularFragment popularFragment);
}
