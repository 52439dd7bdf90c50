/*
 * Copies five dependencies into a PopularFragment's fields. The Providers given to create or the
 * constructor are stored, and injectMembers asks each one for a value and assigns it to the
 * matching field on the instance passed in. The static inject methods each set just one field from
 * a single Provider, so a caller can set one dependency without building the whole injector. The
 * fields are written directly, so PopularFragment must expose them to this package.
 */
package com.galvadex.telefm.ui.popular;

import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class PopularFragment_MembersInjector implements MembersInjector<PopularFragment> {
  private final Provider<NetworkModel> networkModelProvider;
  private final Provider<RecyclerView.LayoutManager> layoutManagerProvider;
  private final Provider<Adapter> adapterProvider;
  private final Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public PopularFragment_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<RecyclerView.LayoutManager> layoutManagerProvider,
      Provider<Adapter> adapterProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null Provider is
    // stored and only fails on the first injectMembers call, with a NullPointerException from
    // get().
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert itemDecoratorsProvider != null;
    this.itemDecoratorsProvider = itemDecoratorsProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<PopularFragment> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<RecyclerView.LayoutManager> layoutManagerProvider,
      Provider<Adapter> adapterProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new PopularFragment_MembersInjector(
        networkModelProvider,
        layoutManagerProvider,
        adapterProvider,
        itemDecoratorsProvider,
        exceptionManagerProvider);
  }

  @Override
  public void injectMembers(PopularFragment instance) {
    // A null target is rejected before any Provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each Provider again, so whether a second injection reuses the same objects
    // depends on the Providers, not on this class. Fields are set in this order; if one get()
    // throws, the fields before it stay set.
    instance.networkModel = networkModelProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.adapter = adapterProvider.get();
    instance.itemDecorators = itemDecoratorsProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * There is no null check on the instance here: the Provider's get() runs first, and only then
   * does the field write throw a NullPointerException.
   */
  public static void injectNetworkModel(
      PopularFragment instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectLayoutManager(
      PopularFragment instance, Provider<RecyclerView.LayoutManager> layoutManagerProvider) {
    instance.layoutManager = layoutManagerProvider.get();
  }

  public static void injectAdapter(PopularFragment instance, Provider<Adapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectItemDecorators(
      PopularFragment instance,
      Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider) {
    instance.itemDecorators = itemDecoratorsProvider.get();
  }

  public static void injectExceptionManager(
      PopularFragment instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
