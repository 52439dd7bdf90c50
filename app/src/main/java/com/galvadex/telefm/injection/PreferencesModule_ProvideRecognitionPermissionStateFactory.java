/*
 * Supplies a PermissionStatePreference by calling
 * PreferencesModule.provideRecognitionPermissionState with the Context from contextProvider each
 * time get() runs, storing no result of its own.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.PermissionStatePreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideRecognitionPermissionStateFactory implements Factory<PermissionStatePreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideRecognitionPermissionStateFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // These checks hold only with assertions enabled; without them a null module or provider is
    // kept and get() later throws NullPointerException.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionStatePreference get() {
    // Rejects a null from the module with this message.
    return Preconditions.checkNotNull(
        module.provideRecognitionPermissionState(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionStatePreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideRecognitionPermissionStateFactory(module, contextProvider);
  }
}
