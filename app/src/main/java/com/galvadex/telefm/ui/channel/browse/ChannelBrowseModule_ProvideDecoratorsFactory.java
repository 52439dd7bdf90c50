/*
 * Produces the channel list decorations by passing the tablet flag, landscape flag and Resources
 * from its providers to ChannelBrowseModule.provideDecorators on each get(). Every call yields a
 * fresh list holding a fresh decoration. Because RecyclerView adds up the offsets of all its
 * decorations, adding two results to one list would double the spacing. A null list fails with the
 * message below.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ChannelBrowseModule_ProvideDecoratorsFactory
    implements Factory<List<RecyclerView.ItemDecoration>> {
  private final ChannelBrowseModule module;

  private final Provider<Boolean> isTabletProvider;

  private final Provider<Boolean> isLandscapeProvider;

  private final Provider<Resources> resProvider;

  public ChannelBrowseModule_ProvideDecoratorsFactory(
      ChannelBrowseModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resProvider) {
    assert module != null;
    this.module = module;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert isLandscapeProvider != null;
    this.isLandscapeProvider = isLandscapeProvider;
    assert resProvider != null;
    this.resProvider = resProvider;
  }

  @Override
  public List<RecyclerView.ItemDecoration> get() {
    // The providers are read in parameter order: tablet, landscape, then resources. The two
    // Boolean providers differ only by position, so their order must match the module's
    // parameters.
    return Preconditions.checkNotNull(
        module.provideDecorators(
            isTabletProvider.get(), isLandscapeProvider.get(), resProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<RecyclerView.ItemDecoration>> create(
      ChannelBrowseModule module,
      Provider<Boolean> isTabletProvider,
      Provider<Boolean> isLandscapeProvider,
      Provider<Resources> resProvider) {
    return new ChannelBrowseModule_ProvideDecoratorsFactory(
        module, isTabletProvider, isLandscapeProvider, resProvider);
  }
}
