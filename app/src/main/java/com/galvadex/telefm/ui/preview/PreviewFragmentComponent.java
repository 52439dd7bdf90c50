/*
 * Dagger component that injects PreviewFragment from PreviewFragmentModule and ActivityComponent
 * bindings.
 */
package com.galvadex.telefm.ui.preview;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment @Component(dependencies = ActivityComponent.class, modules = PreviewFragmentModule.class)
public interface PreviewFragmentComponent {

    void inject(PreviewFragment fragment);

}
