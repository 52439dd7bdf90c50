/*
 * Fills a ReportAboutChannelFragment's syncModel field from a SyncModel provider, either through
 * an injector instance built by create or through the static injectSyncModel helper without an
 * instance.
 */
package com.galvadex.telefm.ui.recognize;

import com.galvadex.telefm.model.SyncModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportAboutChannelFragment_MembersInjector implements MembersInjector<ReportAboutChannelFragment> {
  private final Provider<SyncModel> syncModelProvider;

  public ReportAboutChannelFragment_MembersInjector(Provider<SyncModel> syncModelProvider) {
    assert syncModelProvider != null;
    this.syncModelProvider = syncModelProvider;
  }

  public static MembersInjector<ReportAboutChannelFragment> create(
      Provider<SyncModel> syncModelProvider) {
    return new ReportAboutChannelFragment_MembersInjector(syncModelProvider);
  }

  @Override
  public void injectMembers(ReportAboutChannelFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether fragments share one SyncModel depends on what
    // the provider returns.
    instance.syncModel = syncModelProvider.get();
  }

  public static void injectSyncModel(
      ReportAboutChannelFragment instance, Provider<SyncModel> syncModelProvider) {
    instance.syncModel = syncModelProvider.get();
  }
}
