/*
 * Adapts ApplicationModule.provideDictionaryCacheValidator to Dagger's Factory interface. It keeps
 * the module and one Provider per parameter, and each get() reads all three providers, passes the
 * results to the module and rejects a null result. It stores no instance, so each get() yields a
 * new validator.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDictionaryCacheValidatorFactory implements Factory<DictionaryCacheValidator> {
  private final ApplicationModule module;
  private final Provider<IntPreference> cityPreferenceProvider;
  private final Provider<StringPreference> phoneTimePreferenceProvider;
  private final Provider<BooleanPreference> appLaunchPreferenceProvider;

  public ApplicationModule_ProvideDictionaryCacheValidatorFactory(ApplicationModule module, Provider<IntPreference> cityPreferenceProvider, Provider<StringPreference> phoneTimePreferenceProvider, Provider<BooleanPreference> appLaunchPreferenceProvider) {  
    // These asserts run only when Java assertions are enabled; with them off, a null argument is
    // accepted here and fails later at get().
    assert module != null;
    this.module = module;
    assert cityPreferenceProvider != null;
    this.cityPreferenceProvider = cityPreferenceProvider;
    assert phoneTimePreferenceProvider != null;
    this.phoneTimePreferenceProvider = phoneTimePreferenceProvider;
    assert appLaunchPreferenceProvider != null;
    this.appLaunchPreferenceProvider = appLaunchPreferenceProvider;
  }

  @Override 
  public DictionaryCacheValidator get() {  
    DictionaryCacheValidator provided = module.provideDictionaryCacheValidator(cityPreferenceProvider.get(), phoneTimePreferenceProvider.get(), appLaunchPreferenceProvider.get());
    // Throws NullPointerException with this message if the module returns null, because the
    // binding is not marked @Nullable.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor with the same arguments, typed as the Factory interface.
   */
  public static Factory<DictionaryCacheValidator> create(ApplicationModule module, Provider<IntPreference> cityPreferenceProvider, Provider<StringPreference> phoneTimePreferenceProvider, Provider<BooleanPreference> appLaunchPreferenceProvider) {  
    return new ApplicationModule_ProvideDictionaryCacheValidatorFactory(module, cityPreferenceProvider, phoneTimePreferenceProvider, appLaunchPreferenceProvider);
  }
}
