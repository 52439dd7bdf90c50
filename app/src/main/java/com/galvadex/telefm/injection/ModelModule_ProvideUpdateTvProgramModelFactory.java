/*
 * Dagger factory that builds a ScheduleModel through ModelModule.provideUpdateTvProgramModel. The
 * constructor or create() stores the module and six dependency providers. Each get() pulls one
 * fresh value from every provider and passes them to the module method. It then rejects a null
 * result. This class keeps no built instance, so any single-instance behaviour must come from
 * whatever wraps this factory.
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

public final class ModelModule_ProvideUpdateTvProgramModelFactory implements Factory<ScheduleModel> {
  private final ModelModule module;
  private final Provider<SpiceManager> spiceManagerProvider;
  private final Provider<Observable<Boolean>> networkStateProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<ChannelProvider> channelProvider;
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideUpdateTvProgramModelFactory(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelProvider> channelProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    // These Java assert checks run only when assertions are enabled. Otherwise a null provider is
    // stored as is and fails later with a NullPointerException inside get().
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
    // Java evaluates the arguments left to right, so the providers are queried in the order
    // spiceManager, networkState, exceptionManager, dictionaryModel, channel, gaidPreference on
    // every call. A null from the module method makes Preconditions.checkNotNull throw a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideUpdateTvProgramModel(
            spiceManagerProvider.get(), networkStateProvider.get(), exceptionManagerProvider.get(), dictionaryModelProvider.get(), channelProvider.get(), gaidPreferenceProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ScheduleModel> create(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelProvider> channelProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    return new ModelModule_ProvideUpdateTvProgramModelFactory(
        module, spiceManagerProvider, networkStateProvider, exceptionManagerProvider, dictionaryModelProvider, channelProvider, gaidPreferenceProvider);
  }
}
