/*
 * Fills CityListFragment's cityId and cityModel fields from two providers, calling get on each one
 * per injection. The constructor asserts that both providers are non-null, which is checked only
 * when assertions are enabled. injectMembers rejects a null fragment with NullPointerException.
 * The static single-field helpers do no null check.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CityListFragment_MembersInjector implements MembersInjector<CityListFragment> {
  private final Provider< IntPreference> cityIdProvider;
  private final Provider< CityModel> cityModelProvider;

  public CityListFragment_MembersInjector(Provider< IntPreference> cityIdProvider, Provider< CityModel> cityModelProvider) {  
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;  
    assert cityModelProvider != null;
    this.cityModelProvider = cityModelProvider;
  }

  public static MembersInjector<CityListFragment> create(Provider< IntPreference> cityIdProvider, Provider< CityModel> cityModelProvider) {  
      return new CityListFragment_MembersInjector(cityIdProvider, cityModelProvider);
  }

  @Override
  public void injectMembers(CityListFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
        // Writes the fragment's package-private fields directly, so those fields must stay
        // non-private and in this package.
        instance.cityId = cityIdProvider.get();
        instance.cityModel = cityModelProvider.get();
      
  }

  public static void injectCityId(CityListFragment instance, Provider< IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectCityModel(CityListFragment instance, Provider< CityModel> cityModelProvider) {
    instance.cityModel = cityModelProvider.get();
  }
}
