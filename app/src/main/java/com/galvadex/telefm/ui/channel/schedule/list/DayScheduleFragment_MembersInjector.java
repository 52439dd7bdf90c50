/*
 * Fills the four injected fields of DayScheduleFragment from one Provider per field. A Provider
 * set is handed to the constructor or to create, and injectMembers then asks each Provider for a
 * value and assigns it. The static inject methods each set a single field from a given Provider.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class DayScheduleFragment_MembersInjector implements MembersInjector<DayScheduleFragment> {
  private final Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider;

  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<IntPreference> scheduleViewTypeProvider;

  public DayScheduleFragment_MembersInjector(
      Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<IntPreference> scheduleViewTypeProvider) {  
    // These null checks on the providers run only when Java assertions are enabled; otherwise a
    // null provider fails later, in injectMembers.
    assert updateScheduleUIProvider != null;
    this.updateScheduleUIProvider = updateScheduleUIProvider;  
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;  
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;  
    assert scheduleViewTypeProvider != null;
    this.scheduleViewTypeProvider = scheduleViewTypeProvider;
  }

  public static MembersInjector<DayScheduleFragment> create(
      Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<IntPreference> scheduleViewTypeProvider) {  
      return new DayScheduleFragment_MembersInjector(
      updateScheduleUIProvider, dictionaryModelProvider, navigationControllerProvider, scheduleViewTypeProvider);
  }

  @Override
  public void injectMembers(DayScheduleFragment instance) {
    // Injecting into null throws a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A value is requested from each Provider on every call, so what the fragment gets depends on
    // each provider's scoping.
    instance.updateScheduleUI = updateScheduleUIProvider.get();  
    instance.dictionaryModel = dictionaryModelProvider.get();  
    instance.navigationController = navigationControllerProvider.get();  
    instance.scheduleViewType = scheduleViewTypeProvider.get();
  }

  /**
   * Sets only this field, leaving the other three unchanged.
   */
  public static void injectUpdateScheduleUI(DayScheduleFragment instance, Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider) {
    instance.updateScheduleUI = updateScheduleUIProvider.get();
  }

  public static void injectDictionaryModel(DayScheduleFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectNavigationController(DayScheduleFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectScheduleViewType(DayScheduleFragment instance, Provider<IntPreference> scheduleViewTypeProvider) {
    instance.scheduleViewType = scheduleViewTypeProvider.get();
  }
}
