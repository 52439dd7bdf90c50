/*
 * Sets the three injected fields of DisabledChannelActivity from providers, calling each
 * provider's get() at injection time. The constructor keeps the providers and checks them against
 * null only when Java assertions are enabled. injectMembers rejects a null activity with a
 * NullPointerException and then assigns channelModel, cityId and cityModel in that order. The
 * static inject methods set one field each from a given provider, and create is a static form of
 * the constructor.
 */
package com.galvadex.telefm.ui.channel;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DisabledChannelActivity_MembersInjector
    implements MembersInjector<DisabledChannelActivity> {
  private final Provider<ChannelModel> channelModelProvider;

  private final Provider<IntPreference> cityIdProvider;

  private final Provider<CityModel> cityModelProvider;

  public DisabledChannelActivity_MembersInjector(
      Provider<ChannelModel> channelModelProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<CityModel> cityModelProvider) {
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert cityModelProvider != null;
    this.cityModelProvider = cityModelProvider;
  }

  @Override
  public void injectMembers(DisabledChannelActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.channelModel = channelModelProvider.get();
    // cityId receives the preference bound under the name city_id, which the activity reads in
    // onStart.
    instance.cityId = cityIdProvider.get();
    instance.cityModel = cityModelProvider.get();
  }

  public static MembersInjector<DisabledChannelActivity> create(
      Provider<ChannelModel> channelModelProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<CityModel> cityModelProvider) {
    return new DisabledChannelActivity_MembersInjector(
        channelModelProvider, cityIdProvider, cityModelProvider);
  }

  public static void injectChannelModel(
      DisabledChannelActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectCityId(
      DisabledChannelActivity instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectCityModel(
      DisabledChannelActivity instance, Provider<CityModel> cityModelProvider) {
    instance.cityModel = cityModelProvider.get();
  }
}
