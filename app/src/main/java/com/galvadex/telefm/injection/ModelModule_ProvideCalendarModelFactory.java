/*
 * Builds a CalendarModel through ModelModule.provideCalendarModel on each get(). The call takes
 * six values from six providers: a SpiceManager, the city id preference, an Observable of network
 * state, an ExceptionManager, a DictionaryModel and the gaid preference. The providers are stored
 * at construction and read only inside get(), so every build uses their current values. A null
 * model is rejected with a NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

public final class ModelModule_ProvideCalendarModelFactory implements Factory<CalendarModel> {
  private final ModelModule module;

  private final Provider<SpiceManager> spiceManagerProvider;

  private final Provider<IntPreference> cityIdProvider;

  /**
   * Holds a provider of an Observable of Boolean, so the model receives a stream of network states
   * rather than one fixed value.
   */
  private final Provider<Observable<Boolean>> networkStateProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  /**
   * The preference type is CacheStringPreference, set apart from the IntPreference used for the
   * city id.
   */
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  /**
   * Every provider is asserted non-null, but only when Java assertions are enabled. Otherwise a
   * missing provider surfaces first as a NullPointerException inside get().
   */
  public ModelModule_ProvideCalendarModelFactory(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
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
  public CalendarModel get() {
    // The providers are read in the parameter order of provideCalendarModel: spice manager, city
    // id, network state, exception manager, dictionary model, gaid preference. If any provider
    // throws, the model is never built. If the module returns null, checkNotNull throws with the
    // fixed message.
    return Preconditions.checkNotNull(
        module.provideCalendarModel(
            spiceManagerProvider.get(),
            cityIdProvider.get(),
            networkStateProvider.get(),
            exceptionManagerProvider.get(),
            dictionaryModelProvider.get(),
            gaidPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static shortcut to the constructor that takes the module and the six providers in the same
   * order as the constructor.
   */
  public static Factory<CalendarModel> create(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    return new ModelModule_ProvideCalendarModelFactory(
        module,
        spiceManagerProvider,
        cityIdProvider,
        networkStateProvider,
        exceptionManagerProvider,
        dictionaryModelProvider,
        gaidPreferenceProvider);
  }
}
