/*
 * Fills five injected fields of BrowseChannelsFragment, each from its own provider: the dictionary
 * model, the tablet flag, the network model, and a boolean and a long preference tied to visits of
 * the channels page. The constructor stores the providers and asserts each is non-null, checks
 * that only run with assertions enabled. injectMembers throws a NullPointerException for a null
 * fragment and otherwise calls every provider's get() once, in constructor order. The static
 * inject methods assign a single field and skip the null check on the fragment.
 */
package com.galvadex.telefm.ui.channel.browse;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseChannelsFragment_MembersInjector
    implements MembersInjector<BrowseChannelsFragment> {
  private final Provider<DictionaryModel> dictionaryModelProvider;

  /**
   * Supplies the Boolean for the is_tablet field; the binding behind this provider, not this
   * class, decides the value.
   */
  private final Provider<Boolean> isTabletProvider;

  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<BooleanPreference> everVisitChannelsPageProvider;

  private final Provider<LongPreference> channelsPageVisitTimestampProvider;

  public BrowseChannelsFragment_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<Boolean> isTabletProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<BooleanPreference> everVisitChannelsPageProvider,
      Provider<LongPreference> channelsPageVisitTimestampProvider) {
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert everVisitChannelsPageProvider != null;
    this.everVisitChannelsPageProvider = everVisitChannelsPageProvider;
    assert channelsPageVisitTimestampProvider != null;
    this.channelsPageVisitTimestampProvider = channelsPageVisitTimestampProvider;
  }

  @Override
  public void injectMembers(BrowseChannelsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs on every injection, so a provider without scoping may hand a new object to
    // each fragment instance.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.is_tablet = isTabletProvider.get();
    instance.networkModel = networkModelProvider.get();
    instance.everVisitChannelsPage = everVisitChannelsPageProvider.get();
    instance.channelsPageVisitTimestamp = channelsPageVisitTimestampProvider.get();
  }

  /**
   * Static factory that passes the five providers to the constructor in the same order.
   */
  public static MembersInjector<BrowseChannelsFragment> create(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<Boolean> isTabletProvider,
      Provider<NetworkModel> networkModelProvider,
      Provider<BooleanPreference> everVisitChannelsPageProvider,
      Provider<LongPreference> channelsPageVisitTimestampProvider) {
    return new BrowseChannelsFragment_MembersInjector(
        dictionaryModelProvider,
        isTabletProvider,
        networkModelProvider,
        everVisitChannelsPageProvider,
        channelsPageVisitTimestampProvider);
  }

  public static void injectDictionaryModel(
      BrowseChannelsFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectIs_tablet(
      BrowseChannelsFragment instance, Provider<Boolean> isTabletProvider) {
    instance.is_tablet = isTabletProvider.get();
  }

  public static void injectNetworkModel(
      BrowseChannelsFragment instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  /**
   * Like the other static inject methods, this assumes a non-null fragment; a null instance fails
   * on the field write.
   */
  public static void injectEverVisitChannelsPage(
      BrowseChannelsFragment instance,
      Provider<BooleanPreference> everVisitChannelsPageProvider) {
    instance.everVisitChannelsPage = everVisitChannelsPageProvider.get();
  }

  public static void injectChannelsPageVisitTimestamp(
      BrowseChannelsFragment instance,
      Provider<LongPreference> channelsPageVisitTimestampProvider) {
    instance.channelsPageVisitTimestamp = channelsPageVisitTimestampProvider.get();
  }
}
