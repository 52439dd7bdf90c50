/*
 * Sets the exceptionManager and channelModel fields of a PartnerPackagesForChannelActivity from
 * two stored javax.inject providers, following Dagger's MembersInjector contract. injectMembers
 * checks the activity for null first, then reads each provider once, in field order. The static
 * inject methods each set one field from a provider the caller supplies, without that check.
 */
package com.galvadex.telefm.ui.partners;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PartnerPackagesForChannelActivity_MembersInjector implements MembersInjector<PartnerPackagesForChannelActivity> {
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<ChannelModel> channelModelProvider;

  public PartnerPackagesForChannelActivity_MembersInjector(Provider<ExceptionManager> exceptionManagerProvider, Provider<ChannelModel> channelModelProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider can be
    // stored and fail at its first get().
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
  }

  public static MembersInjector<PartnerPackagesForChannelActivity> create(Provider<ExceptionManager> exceptionManagerProvider, Provider<ChannelModel> channelModelProvider) {  
      return new PartnerPackagesForChannelActivity_MembersInjector(exceptionManagerProvider, channelModelProvider);
  }

  @Override
  public void injectMembers(PartnerPackagesForChannelActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting the same activity again asks both providers again and overwrites the earlier
    // values.
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectExceptionManager(PartnerPackagesForChannelActivity instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectChannelModel(PartnerPackagesForChannelActivity instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }
}
