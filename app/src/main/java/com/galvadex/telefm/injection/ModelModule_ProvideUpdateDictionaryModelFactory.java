/*
 * Builds the DictionaryModel that the recommendation, sync, schedule and channel factories in this
 * package take as a dependency. It draws one value from each of fifteen providers on every get()
 * and passes them, in constructor order, to ModelModule.provideUpdateDictionaryModel. Two of those
 * providers yield other models, PaidChannelModel and SponsorModel. When they are factories such as
 * ModelModule_ProvideSponsorModelFactory, a single get() also builds those models. Since the
 * constructor needs the provider objects themselves, the SponsorModel and PaidChannelModel
 * providers must exist before this factory can be created. A null result from the module method is
 * rejected with a NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

@SuppressWarnings("all")
public final class ModelModule_ProvideUpdateDictionaryModelFactory implements Factory<DictionaryModel> {
  /**
   * Receiver for provideUpdateDictionaryModel, shared by every get() on this factory.
   */
  private final ModelModule module;
  private final Provider<SpiceManager> spiceManagerProvider;
  private final Provider<DictionaryCacheValidator> validatorProvider;
  private final Provider<Observable<Boolean>> networkStateProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<IntPreference> cityIdProvider;
  /**
   * channelHashProvider and updatedScheduleForDateProvider both have the type
   * Provider<BehaviorSubject<Long>>. The compiler cannot tell them apart, so only their positions
   * in the constructor and in create() keep each stream in its intended slot.
   */
  private final Provider<BehaviorSubject<Long>> channelHashProvider;
  /**
   * firstUserProvider and needToShowAdFlagProvider are both Provider<BooleanPreference>. Swapping
   * them compiles and hands each preference to the other's parameter of
   * provideUpdateDictionaryModel.
   */
  private final Provider<BooleanPreference> firstUserProvider;
  private final Provider<LongPreference> deltaTimeProvider;
  private final Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider;
  private final Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider;
  private final Provider<PaidChannelModel> paidChannelModelProvider;
  /**
   * Any Provider<SponsorModel> fits, including ModelModule_ProvideSponsorModelFactory, whose get()
   * builds a new SponsorModel from the city id and gaid preferences each time.
   */
  private final Provider<SponsorModel> sponsorModelProvider;
  private final Provider<BooleanPreference> needToShowAdFlagProvider;
  /**
   * Yields a BehaviorSubject of Integer, the only Integer-typed stream among these dependencies.
   */
  private final Provider<BehaviorSubject<Integer>> badgeCountStreamProvider;
  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideUpdateDictionaryModelFactory(ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<DictionaryCacheValidator> validatorProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<BehaviorSubject<Long>> channelHashProvider,
      Provider<BooleanPreference> firstUserProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider,
      Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<SponsorModel> sponsorModelProvider,
      Provider<BooleanPreference> needToShowAdFlagProvider,
      Provider<BehaviorSubject<Integer>> badgeCountStreamProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {  
    // Each assert guards the assignment after it, but only when the runtime enables assertions.
    // Otherwise nulls are stored and fail later in get().
    assert module != null;
    this.module = module;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert channelHashProvider != null;
    this.channelHashProvider = channelHashProvider;
    assert firstUserProvider != null;
    this.firstUserProvider = firstUserProvider;
    assert deltaTimeProvider != null;
    this.deltaTimeProvider = deltaTimeProvider;
    assert screenBannerHistoryPreferenceProvider != null;
    this.screenBannerHistoryPreferenceProvider = screenBannerHistoryPreferenceProvider;
    assert updatedScheduleForDateProvider != null;
    this.updatedScheduleForDateProvider = updatedScheduleForDateProvider;
    assert paidChannelModelProvider != null;
    this.paidChannelModelProvider = paidChannelModelProvider;
    assert sponsorModelProvider != null;
    this.sponsorModelProvider = sponsorModelProvider;
    assert needToShowAdFlagProvider != null;
    this.needToShowAdFlagProvider = needToShowAdFlagProvider;
    assert badgeCountStreamProvider != null;
    this.badgeCountStreamProvider = badgeCountStreamProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public DictionaryModel get() {  
    // The fifteen providers run left to right: paidChannelModelProvider.get() is the eleventh call
    // and sponsorModelProvider.get() the twelfth. If building the sponsor model throws, the
    // needToShowAdFlag, badgeCountStream and gaid providers are never asked, and
    // provideUpdateDictionaryModel does not run. A null result raises a NullPointerException with
    // the given message.
    return Preconditions.checkNotNull(
        module.provideUpdateDictionaryModel(spiceManagerProvider.get(), validatorProvider.get(), networkStateProvider.get(), exceptionManagerProvider.get(), cityIdProvider.get(), channelHashProvider.get(), firstUserProvider.get(), deltaTimeProvider.get(), screenBannerHistoryPreferenceProvider.get(), updatedScheduleForDateProvider.get(), paidChannelModelProvider.get(), sponsorModelProvider.get(), needToShowAdFlagProvider.get(), badgeCountStreamProvider.get(), gaidPreferenceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The parameters must follow the constructor's order exactly. Because of the two same-typed
   * pairs, a misordered call here can compile and still wire the wrong stream or flag into the
   * model.
   */
  public static Factory<DictionaryModel> create(ModelModule module, Provider<SpiceManager> spiceManagerProvider, Provider<DictionaryCacheValidator> validatorProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<IntPreference> cityIdProvider, Provider<BehaviorSubject<Long>> channelHashProvider, Provider<BooleanPreference> firstUserProvider, Provider<LongPreference> deltaTimeProvider, Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider, Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider, Provider<PaidChannelModel> paidChannelModelProvider, Provider<SponsorModel> sponsorModelProvider, Provider<BooleanPreference> needToShowAdFlagProvider, Provider<BehaviorSubject<Integer>> badgeCountStreamProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    return new ModelModule_ProvideUpdateDictionaryModelFactory(module, spiceManagerProvider, validatorProvider, networkStateProvider, exceptionManagerProvider, cityIdProvider, channelHashProvider, firstUserProvider, deltaTimeProvider, screenBannerHistoryPreferenceProvider, updatedScheduleForDateProvider, paidChannelModelProvider, sponsorModelProvider, needToShowAdFlagProvider, badgeCountStreamProvider, gaidPreferenceProvider);
  }
}
