/*
 * Fills the fragment's injected fields from four providers. The constructor or create stores the
 * providers, and injectMembers reads one value from each into isLand, channelModel,
 * navigationController and sectionLimit. injectSectionLimit sets only the section limit on an
 * existing instance from the given provider.
 */
package com.galvadex.telefm.ui.search;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbridgedFragment_MembersInjector
    implements MembersInjector<AbridgedFragment> {
  private final Provider<Boolean> isLandProvider;
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<Integer> sectionLimitProvider;

  public AbridgedFragment_MembersInjector(
      Provider<Boolean> isLandProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Integer> sectionLimitProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider
    // surfaces later as a NullPointerException in injectMembers.
    assert isLandProvider != null;
    this.isLandProvider = isLandProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert sectionLimitProvider != null;
    this.sectionLimitProvider = sectionLimitProvider;
  }

  public static MembersInjector<AbridgedFragment> create(
      Provider<Boolean> isLandProvider,
      Provider<ChannelModel> channelModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Integer> sectionLimitProvider) {  
      return new AbridgedFragment_MembersInjector(
          isLandProvider, channelModelProvider, navigationControllerProvider, sectionLimitProvider);
  }

  @Override
  public void injectMembers(AbridgedFragment instance) {
    // A null fragment is rejected before any provider is read, so a failed injection queries no
    // provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.isLand = isLandProvider.get();
    instance.channelModel = channelModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    // Assigning to the int field unboxes the Integer, so a provider returning null throws here.
    instance.sectionLimit = sectionLimitProvider.get();
  }

  public static void injectSectionLimit(
      AbridgedFragment instance, Provider<Integer> sectionLimitProvider) {
    instance.sectionLimit = sectionLimitProvider.get();
  }
}
