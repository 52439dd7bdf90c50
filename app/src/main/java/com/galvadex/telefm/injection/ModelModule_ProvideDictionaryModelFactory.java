/*
 * Supplies DictionaryModel, the widest dependency set among these factories: fifteen providers.
 * They cover a SpiceManager, a cache validator, the network-state observable, an ExceptionManager,
 * six preferences, three behavior subjects, and the PaidChannelModel and SponsorModel. Each get()
 * resolves all fifteen in argument order and feeds them to ModelModule.provideDictionaryModel,
 * turning a null result into a NullPointerException. The channel, city and network factories each
 * take a DictionaryModel provider, so building any of them runs this get(). That in turn obtains a
 * PaidChannelModel and a SponsorModel before provideDictionaryModel executes.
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

public final class ModelModule_ProvideDictionaryModelFactory implements Factory<DictionaryModel> {
  /**
   * Module that performs the construction. It is shared by every get() call on this factory.
   */
  private final ModelModule module;

  private final Provider<SpiceManager> spiceManagerProvider;

  private final Provider<DictionaryCacheValidator> dictionaryCacheValidatorProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<IntPreference> cityIdProvider;

  /**
   * channelHashStreamProvider and updatedScheduleForDateProvider have the same type,
   * Provider<BehaviorSubject<Long>>. Only their position in the constructor and in create tells
   * them apart, and swapping them would still compile.
   */
  private final Provider<BehaviorSubject<Long>> channelHashStreamProvider;

  /**
   * firstUserPreferenceProvider and needToShowAdProvider are both Provider<BooleanPreference>. An
   * accidental swap in the argument list would not be caught by the compiler either.
   */
  private final Provider<BooleanPreference> firstUserPreferenceProvider;

  private final Provider<LongPreference> deltaTimeProvider;

  private final Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider;

  private final Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider;

  /**
   * Dependency on another model. Resolving it during get() means the PaidChannelModel's own
   * providers, such as its two SpiceManagers, are also consulted whenever a DictionaryModel is
   * built.
   */
  private final Provider<PaidChannelModel> paidChannelModelProvider;

  private final Provider<SponsorModel> sponsorModelProvider;

  private final Provider<BooleanPreference> needToShowAdProvider;

  private final Provider<BehaviorSubject<Integer>> deltaBadgeCountProvider;

  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  public ModelModule_ProvideDictionaryModelFactory(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<DictionaryCacheValidator> dictionaryCacheValidatorProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<BehaviorSubject<Long>> channelHashStreamProvider,
      Provider<BooleanPreference> firstUserPreferenceProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider,
      Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<SponsorModel> sponsorModelProvider,
      Provider<BooleanPreference> needToShowAdProvider,
      Provider<BehaviorSubject<Integer>> deltaBadgeCountProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    // Checked only when assertions are enabled. With them off, a null provider is stored and
    // causes a NullPointerException at the matching position inside get().
    assert module != null;
    this.module = module;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert dictionaryCacheValidatorProvider != null;
    this.dictionaryCacheValidatorProvider = dictionaryCacheValidatorProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert channelHashStreamProvider != null;
    this.channelHashStreamProvider = channelHashStreamProvider;
    assert firstUserPreferenceProvider != null;
    this.firstUserPreferenceProvider = firstUserPreferenceProvider;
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
    assert needToShowAdProvider != null;
    this.needToShowAdProvider = needToShowAdProvider;
    assert deltaBadgeCountProvider != null;
    this.deltaBadgeCountProvider = deltaBadgeCountProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  @Override
  public DictionaryModel get() {
    // Each call makes fifteen provider calls, then one module call. spiceManagerProvider goes
    // first, paidChannelModelProvider eleventh, sponsorModelProvider twelfth and
    // gaidPreferenceProvider fifteenth. An exception from, say, the eleventh leaves the last four
    // unasked and provideDictionaryModel uncalled. checkNotNull throws with the given message if
    // the module returns null.
    return Preconditions.checkNotNull(
        module.provideDictionaryModel(
            spiceManagerProvider.get(),
            dictionaryCacheValidatorProvider.get(),
            networkStateProvider.get(),
            exceptionManagerProvider.get(),
            cityIdProvider.get(),
            channelHashStreamProvider.get(),
            firstUserPreferenceProvider.get(),
            deltaTimeProvider.get(),
            screenBannerHistoryPreferenceProvider.get(),
            updatedScheduleForDateProvider.get(),
            paidChannelModelProvider.get(),
            sponsorModelProvider.get(),
            needToShowAdProvider.get(),
            deltaBadgeCountProvider.get(),
            gaidPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Mirrors the constructor exactly and returns it as a Factory. The argument list must keep the
   * constructor's order, with extra care for the two BehaviorSubject<Long> slots and the two
   * BooleanPreference slots, which the compiler cannot distinguish.
   */
  public static Factory<DictionaryModel> create(
      ModelModule module,
      Provider<SpiceManager> spiceManagerProvider,
      Provider<DictionaryCacheValidator> dictionaryCacheValidatorProvider,
      Provider<Observable<Boolean>> networkStateProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<BehaviorSubject<Long>> channelHashStreamProvider,
      Provider<BooleanPreference> firstUserPreferenceProvider,
      Provider<LongPreference> deltaTimeProvider,
      Provider<ScreenBannerHistoryPreference> screenBannerHistoryPreferenceProvider,
      Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider,
      Provider<PaidChannelModel> paidChannelModelProvider,
      Provider<SponsorModel> sponsorModelProvider,
      Provider<BooleanPreference> needToShowAdProvider,
      Provider<BehaviorSubject<Integer>> deltaBadgeCountProvider,
      Provider<CacheStringPreference> gaidPreferenceProvider) {
    return new ModelModule_ProvideDictionaryModelFactory(
        module,
        spiceManagerProvider,
        dictionaryCacheValidatorProvider,
        networkStateProvider,
        exceptionManagerProvider,
        cityIdProvider,
        channelHashStreamProvider,
        firstUserPreferenceProvider,
        deltaTimeProvider,
        screenBannerHistoryPreferenceProvider,
        updatedScheduleForDateProvider,
        paidChannelModelProvider,
        sponsorModelProvider,
        needToShowAdProvider,
        deltaBadgeCountProvider,
        gaidPreferenceProvider);
  }
}
