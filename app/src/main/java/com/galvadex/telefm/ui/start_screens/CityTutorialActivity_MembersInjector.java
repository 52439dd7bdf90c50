/*
 * Fills the four injected fields of a CityTutorialActivity: two named preferences, the exception
 * manager and the network-state stream. Providers are stored once, through the constructor or
 * create. injectMembers calls get() on each provider in field order and writes the result into the
 * activity's package-visible fields. The static inject methods set one field at a time from a
 * provider the caller supplies.
 */
package com.galvadex.telefm.ui.start_screens;

import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.StringPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class CityTutorialActivity_MembersInjector implements MembersInjector<CityTutorialActivity> {
  private final Provider<IntPreference> cityIdProvider;

  private final Provider<StringPreference> phoneTimeProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  public CityTutorialActivity_MembersInjector(
      Provider<IntPreference> cityIdProvider,
      Provider<StringPreference> phoneTimeProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider) {
    // These asserts only take effect with assertions enabled. Without that, a null provider is
    // kept here and fails later on get().
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert phoneTimeProvider != null;
    this.phoneTimeProvider = phoneTimeProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
  }

  public static MembersInjector<CityTutorialActivity> create(
      Provider<IntPreference> cityIdProvider,
      Provider<StringPreference> phoneTimeProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<Observable<Boolean>> networkStateProvider) {
    return new CityTutorialActivity_MembersInjector(
        cityIdProvider, phoneTimeProvider, exceptionManagerProvider, networkStateProvider);
  }

  @Override
  public void injectMembers(CityTutorialActivity instance) {
    // A null activity fails immediately with a descriptive NullPointerException, before any field
    // is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cityId = cityIdProvider.get();
    instance.phoneTime = phoneTimeProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.networkState = networkStateProvider.get();
  }

  /**
   * The static setters skip the null check, so a null instance throws at the field write.
   */
  public static void injectCityId(CityTutorialActivity instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectPhoneTime(CityTutorialActivity instance, Provider<StringPreference> phoneTimeProvider) {
    instance.phoneTime = phoneTimeProvider.get();
  }

  public static void injectExceptionManager(
      CityTutorialActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectNetworkState(
      CityTutorialActivity instance, Provider<Observable<Boolean>> networkStateProvider) {
    instance.networkState = networkStateProvider.get();
  }
}
