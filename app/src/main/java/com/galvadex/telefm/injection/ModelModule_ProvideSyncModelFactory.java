/*
 * Produces a SyncModel on each get() by drawing one value from each of its six dependency
 * providers and passing them, in constructor order, to ModelModule.provideSyncModel. No instance
 * is kept between calls, so each get() returns whatever that module method builds at that moment.
 * The DictionaryModel argument comes from whichever Provider is passed in, and
 * ModelModule_ProvideUpdateDictionaryModelFactory is one such provider. The constructor and
 * create() only store the module and providers, which then stay fixed for the factory's life.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

@SuppressWarnings("all")
public final class ModelModule_ProvideSyncModelFactory implements Factory<SyncModel> {
  private final ModelModule module;
  private final Provider<SpiceManager> spiceManagerProvider;
  private final Provider<IntPreference> cityIdProvider;
  private final Provider<Observable<Boolean>> networkStateProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  /**
   * dictionaryModelProvider.get() runs on every SyncModel build. If that provider is itself an
   * unscoped factory, each build also creates a new DictionaryModel along with all of its own
   * dependencies.
   */
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideSyncModelFactory(ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    // Assertions are off unless the runtime enables them, and then a null slips through until
    // get().
    assert module != null;
    this.module = module;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public SyncModel get() {  
    // Arguments are evaluated in order. For example, if networkStateProvider.get() throws, the
    // spice manager and city id providers have already been called, but the exception manager,
    // dictionary and gaid providers have not, and provideSyncModel never runs.
    return Preconditions.checkNotNull(
        module.provideSyncModel(spiceManagerProvider.get(), cityIdProvider.get(), networkStateProvider.get(), exceptionManagerProvider.get(), dictionaryModelProvider.get(), gaidPreferenceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Parameter order must match the constructor. Every provider type here is distinct, so a
   * misplaced argument fails to compile.
   */
  public static Factory<SyncModel> create(ModelModule module, Provider<SpiceManager> spiceManagerProvider, Provider<IntPreference> cityIdProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    return new ModelModule_ProvideSyncModelFactory(module, spiceManagerProvider, cityIdProvider, networkStateProvider, exceptionManagerProvider, dictionaryModelProvider, gaidPreferenceProvider);
  }
}
