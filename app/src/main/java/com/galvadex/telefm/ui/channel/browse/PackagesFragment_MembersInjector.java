/*
 * Sets PackagesFragment's is_tablet field from a Provider<Boolean>, and calls get() again on each
 * injection rather than caching the value.
 */
package com.galvadex.telefm.ui.channel.browse;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PackagesFragment_MembersInjector implements MembersInjector<PackagesFragment> {
  private final Provider<Boolean> is_tabletProvider;

  public PackagesFragment_MembersInjector(Provider<Boolean> is_tabletProvider) {  
    // This assert only runs when assertions are enabled; otherwise a null provider is only found
    // at injection time.
    assert is_tabletProvider != null;
    this.is_tabletProvider = is_tabletProvider;
  }

  public static MembersInjector<PackagesFragment> create(Provider<Boolean> is_tabletProvider) {  
      return new PackagesFragment_MembersInjector(is_tabletProvider);
  }

  @Override
  public void injectMembers(PackagesFragment instance) {  
    // A null fragment is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.is_tablet = is_tabletProvider.get();  
  }

  /**
   * Static form of the same assignment, with no null check on the instance.
   */
  public static void injectIs_tablet(PackagesFragment instance, Provider<Boolean> is_tabletProvider) {  
    instance.is_tablet = is_tabletProvider.get();  
  }

}
