/*
 * Supplies a TutorialManager by calling ActivityModule.provideTutorialManager on every get(). The
 * only state is the module reference, and a null result from the module is turned into a
 * NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideTutorialManagerFactory implements Factory<TutorialManager> {
  private final ActivityModule module;

  public ActivityModule_ProvideTutorialManagerFactory(ActivityModule module) {
    // The assert runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public TutorialManager get() {
    return Preconditions.checkNotNull(
        module.provideTutorialManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TutorialManager> create(ActivityModule module) {
    return new ActivityModule_ProvideTutorialManagerFactory(module);
  }
}
