/*
 * Supplies a ChromeCustomTab by calling ActivityModule.provideChromeTabsHelper on every get().
 * This class keeps no instance of its own and rejects a null result with a NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideChromeTabsHelperFactory implements Factory<ChromeCustomTab> {
  private final ActivityModule module;

  public ActivityModule_ProvideChromeTabsHelperFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ChromeCustomTab get() {
    // checkNotNull returns the value unchanged or throws with this message.
    return Preconditions.checkNotNull(
        module.provideChromeTabsHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChromeCustomTab> create(ActivityModule module) {
    return new ActivityModule_ProvideChromeTabsHelperFactory(module);
  }
}
