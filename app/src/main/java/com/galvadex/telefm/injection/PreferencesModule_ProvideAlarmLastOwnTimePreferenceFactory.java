/*
 * Dagger factory for the IntPreference qualified ALARM_LAST_OWN_TIME_VALUE. Each get() asks the
 * context provider for a Context and calls PreferencesModule.provideAlarmLastOwnTimePreference.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideAlarmLastOwnTimePreferenceFactory implements Factory<IntPreference> {
  private final PreferencesModule module;
  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideAlarmLastOwnTimePreferenceFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {  
    // These assert checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IntPreference get() {  
    // Calls the module method anew on each call. A null result triggers a NullPointerException
    // with the message shown.
    return Preconditions.checkNotNull(
        module.provideAlarmLastOwnTimePreference(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {  
    return new PreferencesModule_ProvideAlarmLastOwnTimePreferenceFactory(module, contextProvider);
  }
}
