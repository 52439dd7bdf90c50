/*
 * Dagger component, scoped per fragment, that combines ActivityComponent bindings with
 * PremiereFragmentModule to inject PremieresFragment.
 */
package com.galvadex.telefm.ui.premiere;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = ActivityComponent.class, modules = PremiereFragmentModule.class)
public interface PremiereFragmentComponent {
    void inject(PremieresFragment premieresFragment);
}
