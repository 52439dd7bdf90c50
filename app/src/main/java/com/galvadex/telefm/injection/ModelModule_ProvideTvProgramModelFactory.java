/*
 * Yields a ScheduleModel by calling ModelModule.provideTvProgramModel with one value from each of
 * six providers, taken in constructor order on every get(). Unlike the sync and recommendation
 * factories, it takes no city id preference and takes a ChannelProvider from the database package
 * instead. Nothing is cached, so repeated get() calls rebuild the model and re-query every
 * provider. A null from the module method raises a NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

@SuppressWarnings("all")
public final class ModelModule_ProvideTvProgramModelFactory implements Factory<ScheduleModel> {
  private final ModelModule module;
  private final Provider<SpiceManager> spiceManagerProvider;
  private final Provider<Observable<Boolean>> networkStateProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  /**
   * This is a javax Provider of the ChannelProvider type, so its get() returns the ChannelProvider
   * object that is passed on to the module method.
   */
  private final Provider<ChannelProvider> channelProvider;
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideTvProgramModelFactory(ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelProvider> channelProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    // These checks run only with assertions enabled, so a null argument otherwise fails on first
    // use in get().
    assert module != null;
    this.module = module;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert channelProvider != null;
    this.channelProvider = channelProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public ScheduleModel get() {  
    // The providers are called left to right. A failure in any one of them stops the later calls
    // and skips provideTvProgramModel. A null return is turned into a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(
        module.provideTvProgramModel(spiceManagerProvider.get(), networkStateProvider.get(), exceptionManagerProvider.get(), dictionaryModelProvider.get(), channelProvider.get(), gaidPreferenceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Argument order mirrors the constructor. Since no two parameters share a type, a swap here is a
   * compile error rather than a silent mix-up.
   */
  public static Factory<ScheduleModel> create(ModelModule module, Provider<SpiceManager> spiceManagerProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<ChannelProvider> channelProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    return new ModelModule_ProvideTvProgramModelFactory(module, spiceManagerProvider, networkStateProvider, exceptionManagerProvider, dictionaryModelProvider, channelProvider, gaidPreferenceProvider);
  }
}
