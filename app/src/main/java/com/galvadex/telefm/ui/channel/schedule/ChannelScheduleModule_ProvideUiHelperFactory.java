/*
 * Turns ChannelScheduleModule.provideUiHelper into a provider, taking the activity and the
 * is_tablet flag from the two providers it was built with.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChannelScheduleModule_ProvideUiHelperFactory implements Factory<UiHelper> {
  private final ChannelScheduleModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Boolean> isTabletProvider;

  public ChannelScheduleModule_ProvideUiHelperFactory(ChannelScheduleModule module, Provider<Activity> activityProvider, Provider<Boolean> isTabletProvider) {  
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
  }

  @Override 
  public UiHelper get() {  
    // Each get asks both providers again and calls the module anew, so every call returns a new
    // helper. A null return from the module becomes a NullPointerException with the quoted
    // message.
    return Preconditions.checkNotNull(module.provideUiHelper(activityProvider.get(), isTabletProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UiHelper> create(ChannelScheduleModule module, Provider<Activity> activityProvider, Provider<Boolean> isTabletProvider) {  
    return new ChannelScheduleModule_ProvideUiHelperFactory(module, activityProvider, isTabletProvider);
  }
}
