/*
 * Fills thirteen fields of a ScheduleFragment, one per Provider. The providers are captured once,
 * through create or the constructor. injectMembers then calls get() on each provider in a fixed
 * order and assigns the result straight to the matching field. The static inject methods each set
 * one field from a provider the caller supplies. Nothing is cached here, so whether repeated
 * injections share instances depends on what each Provider returns.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.TimeFilterPreference;
import com.galvadex.telefm.util.prefs.TimeoutValue;
import com.galvadex.telefm.util.view.bundle.IntValue;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class ScheduleFragment_MembersInjector implements MembersInjector<ScheduleFragment> {
  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<ChannelModel> channelModelProvider;

  /**
   * is10InchTabletProvider and is_tabletProvider have the same type, so only their position in the
   * argument lists keeps them apart.
   */
  private final Provider<Boolean> is10InchTabletProvider;

  private final Provider<Boolean> is_tabletProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * This supplies an Observable, so the fragment receives the stream itself rather than a current
   * value.
   */
  private final Provider<Observable<Long>> channelHashProvider;

  private final Provider<IntPreference> cityIdProvider;

  private final Provider<IntValue> genreId_withtimeoutProvider;

  /**
   * This has the same type as genreId_withtimeoutProvider, so swapping the two compiles without
   * any error.
   */
  private final Provider<IntValue> timesId_withtimeoutProvider;

  private final Provider<TimeoutValue> filter_timeoutProvider;

  private final Provider<TimeFilterPreference> time_filter_data_prefProvider;

  private final Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider;

  /**
   * The fragment receives the subject itself. Any holder of the same instance can push into it and
   * see what the fragment pushes.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  /**
   * Each null check is an assert, which runs only when assertions are enabled. Otherwise a null
   * provider is stored and throws a NullPointerException at its first get().
   */
  public ScheduleFragment_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<Boolean> is10InchTabletProvider,
      Provider<Boolean> is_tabletProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Long>> channelHashProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<IntValue> genreId_withtimeoutProvider,
      Provider<IntValue> timesId_withtimeoutProvider,
      Provider<TimeoutValue> filter_timeoutProvider,
      Provider<TimeFilterPreference> time_filter_data_prefProvider,
      Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert is10InchTabletProvider != null;
    this.is10InchTabletProvider = is10InchTabletProvider;
    assert is_tabletProvider != null;
    this.is_tabletProvider = is_tabletProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert channelHashProvider != null;
    this.channelHashProvider = channelHashProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert genreId_withtimeoutProvider != null;
    this.genreId_withtimeoutProvider = genreId_withtimeoutProvider;
    assert timesId_withtimeoutProvider != null;
    this.timesId_withtimeoutProvider = timesId_withtimeoutProvider;
    assert filter_timeoutProvider != null;
    this.filter_timeoutProvider = filter_timeoutProvider;
    assert time_filter_data_prefProvider != null;
    this.time_filter_data_prefProvider = time_filter_data_prefProvider;
    assert tv_program_created_flag_to_count_bannersProvider != null;
    this.tv_program_created_flag_to_count_bannersProvider = tv_program_created_flag_to_count_bannersProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
  }

  /**
   * Arguments are forwarded in constructor order. Several parameters share a type (two
   * Provider<Boolean>, two Provider<IntValue>), so reordering them would still compile and would
   * inject the wrong values.
   */
  public static MembersInjector<ScheduleFragment> create(Provider<DictionaryModel> dictionaryModelProvider, Provider<ChannelModel> channelModelProvider, Provider<Boolean> is10InchTabletProvider, Provider<Boolean> is_tabletProvider, Provider<NavigationController> navigationControllerProvider, Provider<Observable<Long>> channelHashProvider, Provider<IntPreference> cityIdProvider, Provider<IntValue> genreId_withtimeoutProvider, Provider<IntValue> timesId_withtimeoutProvider, Provider<TimeoutValue> filter_timeoutProvider, Provider<TimeFilterPreference> time_filter_data_prefProvider, Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {  
      return new ScheduleFragment_MembersInjector(dictionaryModelProvider, channelModelProvider, is10InchTabletProvider, is_tabletProvider, navigationControllerProvider, channelHashProvider, cityIdProvider, genreId_withtimeoutProvider, timesId_withtimeoutProvider, filter_timeoutProvider, time_filter_data_prefProvider, tv_program_created_flag_to_count_bannersProvider, signalToReloadScheduleProvider);
  }

  @Override
  public void injectMembers(ScheduleFragment instance) {
    // A null target is rejected up front with a descriptive message, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called here, at injection time. Dependencies therefore resolve when the fragment is
    // injected, not when this injector was built, and each injection asks every provider again.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.is10InchTablet = is10InchTabletProvider.get();
    instance.is_tablet = is_tabletProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    // channelHash receives the provider's Observable, and any subscription to it is left to the
    // fragment.
    instance.channelHash = channelHashProvider.get();
    instance.cityId = cityIdProvider.get();
    instance.genreId_withtimeout = genreId_withtimeoutProvider.get();
    instance.timesId_withtimeout = timesId_withtimeoutProvider.get();
    instance.filter_timeout = filter_timeoutProvider.get();
    instance.time_filter_data_pref = time_filter_data_prefProvider.get();
    instance.tv_program_created_flag_to_count_banners = tv_program_created_flag_to_count_bannersProvider.get();
    // signalToReloadSchedule is assigned last, after every other field has been filled.
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  /**
   * Unlike injectMembers, this does not check instance for null, so a null instance throws on the
   * assignment.
   */
  public static void injectDictionaryModel(ScheduleFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectChannelModel(ScheduleFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  /**
   * Any Provider<Boolean> is accepted here, so passing the is_tablet provider by mistake would
   * compile.
   */
  public static void injectIs10InchTablet(ScheduleFragment instance, Provider<Boolean> is10InchTabletProvider) {
    instance.is10InchTablet = is10InchTabletProvider.get();
  }

  /**
   * This sets only is_tablet and leaves is10InchTablet as it was.
   */
  public static void injectIs_tablet(ScheduleFragment instance, Provider<Boolean> is_tabletProvider) {
    instance.is_tablet = is_tabletProvider.get();
  }

  public static void injectNavigationController(ScheduleFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  /**
   * This replaces the fragment's channelHash reference and does nothing about any subscription
   * made to the previous Observable.
   */
  public static void injectChannelHash(ScheduleFragment instance, Provider<Observable<Long>> channelHashProvider) {
    instance.channelHash = channelHashProvider.get();
  }

  public static void injectCityId(ScheduleFragment instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  /**
   * This shares its Provider<IntValue> type with injectTimesId_withtimeout, so the caller must
   * pass the matching provider.
   */
  public static void injectGenreId_withtimeout(ScheduleFragment instance, Provider<IntValue> genreId_withtimeoutProvider) {
    instance.genreId_withtimeout = genreId_withtimeoutProvider.get();
  }

  public static void injectTimesId_withtimeout(ScheduleFragment instance, Provider<IntValue> timesId_withtimeoutProvider) {
    instance.timesId_withtimeout = timesId_withtimeoutProvider.get();
  }

  /**
   * This sets filter_timeout only and does not touch the genre or times values.
   */
  public static void injectFilter_timeout(ScheduleFragment instance, Provider<TimeoutValue> filter_timeoutProvider) {
    instance.filter_timeout = filter_timeoutProvider.get();
  }

  public static void injectTime_filter_data_pref(ScheduleFragment instance, Provider<TimeFilterPreference> time_filter_data_prefProvider) {
    instance.time_filter_data_pref = time_filter_data_prefProvider.get();
  }

  public static void injectTv_program_created_flag_to_count_banners(ScheduleFragment instance, Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider) {
    instance.tv_program_created_flag_to_count_banners = tv_program_created_flag_to_count_bannersProvider.get();
  }

  /**
   * The fragment ends up holding whatever subject the provider returns, so it may share that
   * subject with other holders.
   */
  public static void injectSignalToReloadSchedule(ScheduleFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }
}
