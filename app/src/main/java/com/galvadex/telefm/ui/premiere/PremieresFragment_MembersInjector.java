/*
 * Fills the injectable fields of a PremieresFragment from nine providers held by this class.
 * create simply wraps the constructor, and injectMembers calls get() on every provider and writes
 * each result straight into the fragment's fields, so those fields must be visible from this
 * package. The static inject methods each set a single field from a provider passed with the call
 * and use none of the stored providers. Because get() runs on every injection, whether two
 * fragments receive the same object depends on how each provider is scoped.
 */
package com.galvadex.telefm.ui.premiere;

import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class PremieresFragment_MembersInjector
    implements MembersInjector<PremieresFragment> {
  private final Provider<NetworkModel> networkModelProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<RecyclerView.LayoutManager> layoutManagerProvider;

  private final Provider<PremiereAdapter> adapterProvider;

  private final Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider;

  private final Provider<List<RecyclerView.ItemDecoration>> itemSubDecoratorsProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider;

  private final Provider<ExceptionManager> exceptionManagerProvider;

  /**
   * Argument order matters beyond the types: the two decoration-list providers share one type, as
   * do the two signal providers, so swapping either pair still compiles but gives the fragment the
   * wrong objects.
   */
  public PremieresFragment_MembersInjector(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<RecyclerView.LayoutManager> layoutManagerProvider,
      Provider<PremiereAdapter> adapterProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemSubDecoratorsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    // The asserts only run when assertions are enabled; otherwise a null provider is stored and
    // the failure shows up later, as a NullPointerException at get() inside injectMembers.
    assert networkModelProvider != null;
    this.networkModelProvider = networkModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert itemDecoratorsProvider != null;
    this.itemDecoratorsProvider = itemDecoratorsProvider;
    assert itemSubDecoratorsProvider != null;
    this.itemSubDecoratorsProvider = itemSubDecoratorsProvider;
    assert signalToReloadPremiereSubsProvider != null;
    this.signalToReloadPremiereSubsProvider = signalToReloadPremiereSubsProvider;
    assert signalToReloadAlarmsProvider != null;
    this.signalToReloadAlarmsProvider = signalToReloadAlarmsProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  public static MembersInjector<PremieresFragment> create(
      Provider<NetworkModel> networkModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<RecyclerView.LayoutManager> layoutManagerProvider,
      Provider<PremiereAdapter> adapterProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider,
      Provider<List<RecyclerView.ItemDecoration>> itemSubDecoratorsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new PremieresFragment_MembersInjector(
      networkModelProvider,
      dictionaryModelProvider,
      layoutManagerProvider,
      adapterProvider,
      itemDecoratorsProvider,
      itemSubDecoratorsProvider,
      signalToReloadPremiereSubsProvider,
      signalToReloadAlarmsProvider,
      exceptionManagerProvider);
  }

  @Override
  public void injectMembers(PremieresFragment instance) {
    // The null instance is rejected before any provider is asked for a value, so no object is
    // created for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order, one get() each; if a provider throws part-way, the
    // fields already set keep their values and the remaining ones stay unassigned.
    instance.networkModel = networkModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.adapter = adapterProvider.get();
    // itemDecorators and itemSubDecorators have the same type and differ only in which provider
    // was passed in which constructor position.
    instance.itemDecorators = itemDecoratorsProvider.get();
    instance.itemSubDecorators = itemSubDecoratorsProvider.get();
    // Each signal field gets whatever BehaviorSubject its provider returns, so it is shared with
    // other parts of the app only if that provider hands out a shared instance.
    instance.signalToReloadPremiereSubs = signalToReloadPremiereSubsProvider.get();
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field injectors do no null check on the instance, and they
   * read from the provider argument rather than from this object's fields.
   */
  public static void injectNetworkModel(
      PremieresFragment instance, Provider<NetworkModel> networkModelProvider) {
    instance.networkModel = networkModelProvider.get();
  }

  public static void injectDictionaryModel(
      PremieresFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectLayoutManager(
      PremieresFragment instance, Provider<RecyclerView.LayoutManager> layoutManagerProvider) {
    instance.layoutManager = layoutManagerProvider.get();
  }

  public static void injectAdapter(
      PremieresFragment instance, Provider<PremiereAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectItemDecorators(
      PremieresFragment instance,
      Provider<List<RecyclerView.ItemDecoration>> itemDecoratorsProvider) {
    instance.itemDecorators = itemDecoratorsProvider.get();
  }

  public static void injectItemSubDecorators(
      PremieresFragment instance,
      Provider<List<RecyclerView.ItemDecoration>> itemSubDecoratorsProvider) {
    instance.itemSubDecorators = itemSubDecoratorsProvider.get();
  }

  public static void injectSignalToReloadPremiereSubs(
      PremieresFragment instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadPremiereSubsProvider) {
    instance.signalToReloadPremiereSubs = signalToReloadPremiereSubsProvider.get();
  }

  public static void injectSignalToReloadAlarms(
      PremieresFragment instance,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
  }

  public static void injectExceptionManager(
      PremieresFragment instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
