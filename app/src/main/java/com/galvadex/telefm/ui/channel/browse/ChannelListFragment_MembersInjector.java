/*
 * Fills the injectable fields of a ChannelListFragment from seven providers: channel and network
 * models, layout manager, adapter, item decorations, and the tablet and landscape flags.
 * injectMembers calls every provider once, in a fixed order, and assigns straight to the
 * fragment's fields, so those fields must stay visible from this package. Each static inject
 * method sets just one of those fields from the provider it is given. The fields keep what the
 * providers returned when injection ran, and nothing here refreshes them.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.NetworkModel;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

/**
 * Each provider is kept for the life of the injector and queried again on every injectMembers
 * call.
 */
public final class ChannelListFragment_MembersInjector implements MembersInjector<ChannelListFragment> {
  private final Provider<ChannelModel> channelModelProvider;
  private final Provider<RecyclerView.LayoutManager> layoutManagerProvider;
  private final Provider<ChannelListAdapter> channelListAdapterProvider;
  private final Provider<List<RecyclerView.ItemDecoration>> itemDecorationProvider;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<Boolean> isLandscapeProvider;
  private final Provider<NetworkModel> networkModelProvider;

  /**
   * As in the factory, these asserts only take effect with assertions enabled, so a null provider
   * may otherwise go unnoticed until injectMembers calls it.
   */
  public ChannelListFragment_MembersInjector(
      Provider<ChannelModel> channelModelProvider,
      Provider<RecyclerView.LayoutManager> layoutManagerProvider,
      Provider<ChannelListAdapter> channelListAdapterProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemDecorationProvider,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<NetworkModel> networkModelProvider) {
    assert channelModelProvider != null;
    this.channelModelProvider = channelModelProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert channelListAdapterProvider != null;
    this.channelListAdapterProvider = channelListAdapterProvider;
    assert itemDecorationProvider != null;
    this.itemDecorationProvider = itemDecorationProvider;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
  }

  /**
   * Same as the constructor; it exists so callers can build the injector through the
   * MembersInjector interface type.
   */
  public static MembersInjector<ChannelListFragment> create(
      Provider<ChannelModel> channelModelProvider,
      Provider<RecyclerView.LayoutManager> layoutManagerProvider,
      Provider<ChannelListAdapter> channelListAdapterProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemDecorationProvider,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<NetworkModel> networkModelProvider) {
    return new ChannelListFragment_MembersInjector(channelModelProvider, layoutManagerProvider, channelListAdapterProvider, itemDecorationProvider, isTabletProvider, isLandscapeProvider, networkModelProvider);
  }

  @Override
  public void injectMembers(ChannelListFragment instance) {
    // This explicit check runs regardless of assertion settings, so a null fragment fails here
    // before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are invoked in this order, which matters only if one provider's result depends on
    // another having already run.
    instance.channelModel = channelModelProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.channelListAdapter = channelListAdapterProvider.get();
    // The whole list of decorations is assigned as one value.
    instance.itemDecoration = itemDecorationProvider.get();
    instance.isTablet = isTabletProvider.get();
    instance.isLandscape = isLandscapeProvider.get();
    instance.networkModel = networkModelProvider.get();
  }

  /**
   * Sets only this field, leaving the fragment's other injected fields unchanged.
   */
  public static void injectChannelModel(ChannelListFragment instance, Provider<ChannelModel> channelModelProvider) {
    instance.channelModel = channelModelProvider.get();
  }

  public static void injectLayoutManager(ChannelListFragment instance, Provider<RecyclerView.LayoutManager> layoutManagerProvider) {
    instance.layoutManager = layoutManagerProvider.get();
  }

  public static void injectChannelListAdapter(ChannelListFragment instance, Provider<ChannelListAdapter> channelListAdapterProvider) {
    instance.channelListAdapter = channelListAdapterProvider.get();
  }

  public static void injectItemDecoration(ChannelListFragment instance, Provider<List<RecyclerView.ItemDecoration>> itemDecorationProvider) {
    instance.itemDecoration = itemDecorationProvider.get();
  }

  public static void injectIsTablet(ChannelListFragment instance, Provider<Boolean> isTabletProvider) {
    instance.isTablet = isTabletProvider.get();
  }

  public static void injectIsLandscape(ChannelListFragment instance, Provider<Boolean> isLandscapeProvider) {
    instance.isLandscape = isLandscapeProvider.get();
  }

  public static void injectNetworkModel(ChannelListFragment instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }
}
