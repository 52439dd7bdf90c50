/*
 * Fills the five injected fields of a WelcomeActivity, covering three preferences, a string
 * preference and the network-state Observable, from Provider objects stored at construction.
 * injectMembers writes all five at once, after a null check of the target, while each static
 * inject method sets one field from a provider the caller supplies. The providers are final and
 * are the only state, so one injector can be reused for any number of activities.
 */
package com.galvadex.telefm.ui.start_screens;

import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<IntPreference> cityIdProvider;

  private final Provider<BooleanPreference> firstLaunchProvider;

  private final Provider<Observable<Boolean>> networkStateProvider;

  private final Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider;

  private final Provider<CacheStringPreference> gaidPreferenceProvider;

  /**
   * Each assert stops a null provider only when Java assertions are enabled; otherwise the null is
   * kept and fails with a NullPointerException on the first get() call.
   */
  public WelcomeActivity_MembersInjector(Provider<IntPreference> cityIdProvider, Provider<BooleanPreference> firstLaunchProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert firstLaunchProvider != null;
    this.firstLaunchProvider = firstLaunchProvider;
    assert networkStateProvider != null;
    this.networkStateProvider = networkStateProvider;
    assert needShowPurchaseAfterFirstStartProvider != null;
    this.needShowPurchaseAfterFirstStartProvider = needShowPurchaseAfterFirstStartProvider;
    assert gaidPreferenceProvider != null;
    this.gaidPreferenceProvider = gaidPreferenceProvider;
  }

  /**
   * Builds a new injector on every call with the same parameter order as the constructor; the two
   * BooleanPreference providers share a type, so swapping them would still compile but would fill
   * the wrong fields.
   */
  public static MembersInjector<WelcomeActivity> create(Provider<IntPreference> cityIdProvider, Provider<BooleanPreference> firstLaunchProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider, Provider<CacheStringPreference> gaidPreferenceProvider) {  
      return new WelcomeActivity_MembersInjector(cityIdProvider, firstLaunchProvider, networkStateProvider, needShowPurchaseAfterFirstStartProvider, gaidPreferenceProvider);
}


  @Override
  public void injectMembers(WelcomeActivity instance) {  
    // Checked before any provider runs, so a null target leaves every provider uncalled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, in this order, which is not the order the fields
    // are declared in the activity.
    instance.cityId = cityIdProvider.get();
    instance.firstLaunch = firstLaunchProvider.get();
    instance.networkState = networkStateProvider.get();
    instance.needShowPurchaseAfterFirstStart = needShowPurchaseAfterFirstStartProvider.get();
    instance.gaidPreference = gaidPreferenceProvider.get();
  }

  /**
   * Assigns only cityId, without the null check injectMembers does.
   */
  public static void injectCityId(WelcomeActivity instance, Provider<IntPreference> cityIdProvider) {  
    instance.cityId = cityIdProvider.get();
  }

  public static void injectFirstLaunch(WelcomeActivity instance, Provider<BooleanPreference> firstLaunchProvider) {  
    instance.firstLaunch = firstLaunchProvider.get();
  }

  public static void injectNetworkState(WelcomeActivity instance, Provider<Observable<Boolean>> networkStateProvider) {  
    instance.networkState = networkStateProvider.get();
  }

  /**
   * Sets only needShowPurchaseAfterFirstStart; passing the firstLaunch provider here compiles,
   * since both are BooleanPreference.
   */
  public static void injectNeedShowPurchaseAfterFirstStart(WelcomeActivity instance, Provider<BooleanPreference> needShowPurchaseAfterFirstStartProvider) {  
    instance.needShowPurchaseAfterFirstStart = needShowPurchaseAfterFirstStartProvider.get();
  }

  public static void injectGaidPreference(WelcomeActivity instance, Provider<CacheStringPreference> gaidPreferenceProvider) {  
    instance.gaidPreference = gaidPreferenceProvider.get();
  }
}
