/*
 * Builds a SponsorModel on each get() by reading the city id preference and the gaid preference
 * from their providers, in that order, and passing both to ModelModule.provideSponsorModel. A null
 * result is rejected with a NullPointerException. Because the class implements
 * Factory<SponsorModel>, it can fill the SponsorModel provider slot of the dictionary model
 * factory.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ModelModule_ProvideSponsorModelFactory implements Factory<SponsorModel> {
  private final ModelModule module;
  private final Provider<IntPreference> cityIdProvider;
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideSponsorModelFactory(ModelModule module,
      Provider<IntPreference> cityIdProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    // These asserts check only with assertions enabled. With them disabled, a null argument fails
    // later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public SponsorModel get() {  
    return Preconditions.checkNotNull(
        module.provideSponsorModel(cityIdProvider.get(), gaidPreferenceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SponsorModel> create(ModelModule module, Provider<IntPreference> cityIdProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    return new ModelModule_ProvideSponsorModelFactory(module, cityIdProvider, gaidPreferenceProvider);
  }
}
