/*
 * Fills the seven dependency fields of a FavoritesFragment by assigning them directly from
 * providers, which requires those fields to be non-private and in this package. injectMembers sets
 * all of them in a fixed order, while each static inject method sets a single field from a
 * provider the caller supplies. Whether a provider hands back a shared object or a new one is
 * decided by the provider, not here.
 */
package com.galvadex.telefm.ui.favorites;

import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.LayoutManager;

import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class FavoritesFragment_MembersInjector implements MembersInjector<FavoritesFragment> {
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<List<ItemDecoration>> itemDecoratorsProvider;
  private final Provider<LayoutManager> layoutManagerProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<CalendarModel> calendarModelProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  /**
   * Supplies a BehaviorSubject of Boolean, which replays its latest value to each new subscriber.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider;

  public FavoritesFragment_MembersInjector(
      Provider<NavigationController> navigationControllerProvider,
      Provider<List<ItemDecoration>> itemDecoratorsProvider,
      Provider<LayoutManager> layoutManagerProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<CalendarModel> calendarModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider) {  
    // Assertions run only when enabled; otherwise a null provider is stored and fails with
    // NullPointerException on the first injection.
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert itemDecoratorsProvider != null;
    this.itemDecoratorsProvider = itemDecoratorsProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert calendarModelProvider != null;
    this.calendarModelProvider = calendarModelProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert signalToReloadLikesProvider != null;
    this.signalToReloadLikesProvider = signalToReloadLikesProvider;
  }

  /**
   * Plain alternative to the constructor, taking the same arguments in the same order.
   */
  public static MembersInjector<FavoritesFragment> create(
      Provider<NavigationController> navigationControllerProvider,
      Provider<List<ItemDecoration>> itemDecoratorsProvider,
      Provider<LayoutManager> layoutManagerProvider,
      Provider<ExceptionManager> exceptionManagerProvider,
      Provider<CalendarModel> calendarModelProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider) {  
    return new FavoritesFragment_MembersInjector(navigationControllerProvider, itemDecoratorsProvider, layoutManagerProvider, exceptionManagerProvider, calendarModelProvider, dictionaryModelProvider, signalToReloadLikesProvider);
  }

  @Override
  public void injectMembers(FavoritesFragment instance) {  
    // A null fragment is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one by one, so if a provider throws, the fields before it stay assigned and
    // those after it stay unset.
    instance.navigationController = navigationControllerProvider.get();
    instance.itemDecorators = itemDecoratorsProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.calendarModel = calendarModelProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.signalToReloadLikes = signalToReloadLikesProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field methods do not check instance for null. With a null
   * fragment the provider's get() still runs first, and the assignment then throws
   * NullPointerException.
   */
  public static void injectNavigationController(FavoritesFragment instance, Provider<NavigationController> navigationControllerProvider) {  
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectItemDecorators(FavoritesFragment instance, Provider<List<ItemDecoration>> itemDecoratorsProvider) {  
    instance.itemDecorators = itemDecoratorsProvider.get();
  }

  /**
   * Each call asks the provider again, so calling this twice may replace the field with a
   * different layout manager, depending on the provider.
   */
  public static void injectLayoutManager(FavoritesFragment instance, Provider<LayoutManager> layoutManagerProvider) {  
    instance.layoutManager = layoutManagerProvider.get();
  }

  public static void injectExceptionManager(FavoritesFragment instance, Provider<ExceptionManager> exceptionManagerProvider) {  
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectCalendarModel(FavoritesFragment instance, Provider<CalendarModel> calendarModelProvider) {  
    instance.calendarModel = calendarModelProvider.get();
  }

  public static void injectDictionaryModel(FavoritesFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {  
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectSignalToReloadLikes(FavoritesFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadLikesProvider) {  
    instance.signalToReloadLikes = signalToReloadLikesProvider.get();
  }
}
