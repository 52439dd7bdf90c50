/*
 * Supplies PaidChannelModel instances by handing two separate SpiceManager providers and a
 * gaidPreference provider to ModelModule.providePaidChannelModel on each get() call. It has no
 * dependency on the other models here, while the DictionaryModel factory takes a PaidChannelModel
 * provider.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvidePaidChannelModelFactory implements Factory<PaidChannelModel> {
  private final ModelModule module;

  /**
   * tvizSpiceManagerProvider and miSpiceManagerProvider share the type Provider<SpiceManager>.
   * Only their order tells them apart, so swapping them in the constructor or create compiles
   * without complaint.
   */
  private final Provider<SpiceManager> tvizSpiceManagerProvider;

  private final Provider<SpiceManager> miSpiceManagerProvider;

  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvidePaidChannelModelFactory(
      ModelModule module,
      Provider<SpiceManager> tvizSpiceManagerProvider,
      Provider<SpiceManager> miSpiceManagerProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    // Asserts are active only with assertions enabled. Otherwise a null provider fails later,
    // inside get().
    assert module != null;
    this.module = module;
    assert tvizSpiceManagerProvider != null;
    this.tvizSpiceManagerProvider = tvizSpiceManagerProvider;
    assert miSpiceManagerProvider != null;
    this.miSpiceManagerProvider = miSpiceManagerProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public PaidChannelModel get() {
    // tvizSpiceManagerProvider is asked first, then miSpiceManagerProvider, then the preference. A
    // null result is rejected with a NullPointerException.
    return Preconditions.checkNotNull(
        module.providePaidChannelModel(
            tvizSpiceManagerProvider.get(),
            miSpiceManagerProvider.get(),
            gaidPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaidChannelModel> create(
      ModelModule module,
      Provider<SpiceManager> tvizSpiceManagerProvider,
      Provider<SpiceManager> miSpiceManagerProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    return new ModelModule_ProvidePaidChannelModelFactory(
        module,
        tvizSpiceManagerProvider,
        miSpiceManagerProvider,
        gaidPreferenceProvider);
  }
}
