/*
 * Fragment-scoped component that takes bindings from ActivityComponent plus ChannelBrowseModule
 * and injects them into a ChannelListFragment.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.PerFragment;

import dagger.Component;

@PerFragment
@Component(
    dependencies = ActivityComponent.class,
    modules = ChannelBrowseModule.class
)
public interface ChannelBrowseComponent {

    void inject(ChannelListFragment fragment);

}
