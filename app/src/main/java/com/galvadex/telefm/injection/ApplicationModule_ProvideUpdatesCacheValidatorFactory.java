/*
 * Builds UpdatesCacheValidator through ApplicationModule.provideUpdatesCacheValidator, pulling the
 * city preference and the updates last-request-time preference from their providers on every get()
 * and refusing a null result; it holds no instance of its own.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUpdatesCacheValidatorFactory implements Factory<UpdatesCacheValidator> {
  private final ApplicationModule module;
  private final Provider<IntPreference> cityPreferenceProvider;
  private final Provider<LongPreference> lastTimeUpdatesWasRequestedProvider;

  public ApplicationModule_ProvideUpdatesCacheValidatorFactory(ApplicationModule module, Provider<IntPreference> cityPreferenceProvider, Provider<LongPreference> lastTimeUpdatesWasRequestedProvider) {  
    // Java disables assertions unless they are enabled, so by default these checks do nothing and
    // a null would surface only at get().
    assert module != null;
    this.module = module;
    assert cityPreferenceProvider != null;
    this.cityPreferenceProvider = cityPreferenceProvider;
    assert lastTimeUpdatesWasRequestedProvider != null;
    this.lastTimeUpdatesWasRequestedProvider = lastTimeUpdatesWasRequestedProvider;
  }

  @Override 
  public UpdatesCacheValidator get() {  
    // Argument order follows the module method: city first, then the last-request timestamp.
    UpdatesCacheValidator provided = module.provideUpdatesCacheValidator(cityPreferenceProvider.get(), lastTimeUpdatesWasRequestedProvider.get());
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, but returned as the Factory interface type.
   */
  public static Factory<UpdatesCacheValidator> create(ApplicationModule module, Provider<IntPreference> cityPreferenceProvider, Provider<LongPreference> lastTimeUpdatesWasRequestedProvider) {  
    return new ApplicationModule_ProvideUpdatesCacheValidatorFactory(module, cityPreferenceProvider, lastTimeUpdatesWasRequestedProvider);
  }
}
