/*
 * Builds a FilterAdapter on each get() call by asking ChannelScheduleModule for one, passing the
 * current tablet flag and layout inflater taken from their providers. Nothing is cached here, so
 * every call may yield a new adapter. The static create method wires the module and both providers
 * into a factory.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.view.LayoutInflater;

import com.galvadex.telefm.ui.base.spinner.FilterAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelScheduleModule_ProvideFilterAdapterFactory implements Factory<FilterAdapter> {
  private final ChannelScheduleModule module;
  private final Provider<Boolean> isTabletProvider;
  private final Provider<LayoutInflater> inflaterProvider;

  public ChannelScheduleModule_ProvideFilterAdapterFactory(
      ChannelScheduleModule module,
      Provider<Boolean> isTabletProvider,
      Provider<LayoutInflater> inflaterProvider) {
    assert module != null;
    this.module = module;
    assert isTabletProvider != null;
    this.isTabletProvider = isTabletProvider;
    assert inflaterProvider != null;
    this.inflaterProvider = inflaterProvider;
  }

  @Override
  public FilterAdapter get() {  
    FilterAdapter provided = module.provideFilterAdapter(isTabletProvider.get(), inflaterProvider.get());
    // A null result from the module fails at once with NullPointerException instead of reaching
    // the injection target.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FilterAdapter> create(
      ChannelScheduleModule module,
      Provider<Boolean> isTabletProvider,
      Provider<LayoutInflater> inflaterProvider) {  
    return new ChannelScheduleModule_ProvideFilterAdapterFactory(module, isTabletProvider, inflaterProvider);
  }
}
