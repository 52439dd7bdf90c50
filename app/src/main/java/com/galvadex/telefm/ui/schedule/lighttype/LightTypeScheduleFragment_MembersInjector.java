/*
 * Fills the dependency fields of a LightTypeScheduleFragment from seven Dagger providers that are
 * stored when the injector is built. A caller obtains an injector through create or the
 * constructor, then calls injectMembers on each fragment, which asks every provider for a value
 * and writes it into the matching fragment field. The static single-field methods do the same for
 * one field, using a provider passed in at call time instead of a stored one. The injector keeps
 * no state besides the providers, so one instance can inject any number of fragments.
 */
package com.galvadex.telefm.ui.schedule.lighttype;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class LightTypeScheduleFragment_MembersInjector implements MembersInjector<LightTypeScheduleFragment> {
  /**
   * The providers are only held here; no value is requested until injectMembers or a static inject
   * method runs.
   */
  private final Provider<DictionaryModel> dictionaryModelProvider;

  private final Provider<ScheduleModel> scheduleModelProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<Observable<Long>> rxevent_user_channel_updateProvider;

  private final Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider;

  private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;

  private final Provider<BooleanPreference> everVisitLightProgramProvider;

  public LightTypeScheduleFragment_MembersInjector(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ScheduleModel> scheduleModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Long>> rxevent_user_channel_updateProvider,
      Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
      Provider<BooleanPreference> everVisitLightProgramProvider) {  
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later at get().
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert scheduleModelProvider != null;
    this.scheduleModelProvider = scheduleModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert rxevent_user_channel_updateProvider != null;
    this.rxevent_user_channel_updateProvider = rxevent_user_channel_updateProvider;
    assert updatedScheduleForDateProvider != null;
    this.updatedScheduleForDateProvider = updatedScheduleForDateProvider;
    assert signalToReloadScheduleProvider != null;
    this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
    assert everVisitLightProgramProvider != null;
    this.everVisitLightProgramProvider = everVisitLightProgramProvider;
  }

  /**
   * Builds the same injector as the constructor, returned as the MembersInjector interface type.
   */
  public static MembersInjector<LightTypeScheduleFragment> create(
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ScheduleModel> scheduleModelProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<Observable<Long>> rxevent_user_channel_updateProvider,
      Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider,
      Provider<BooleanPreference> everVisitLightProgramProvider) {  
      return new LightTypeScheduleFragment_MembersInjector(dictionaryModelProvider, scheduleModelProvider, navigationControllerProvider, rxevent_user_channel_updateProvider, updatedScheduleForDateProvider, signalToReloadScheduleProvider, everVisitLightProgramProvider);
  }

  @Override
  public void injectMembers(LightTypeScheduleFragment instance) {
    // Rejects a null fragment before any provider is asked for a value, so no provider's get()
    // runs for a failed call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must not be private in the fragment; each call
    // receives whatever its provider returns at that moment.
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.scheduleModel = scheduleModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.rxevent_user_channel_update = rxevent_user_channel_updateProvider.get();
    instance.updatedScheduleForDate = updatedScheduleForDateProvider.get();
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
    instance.everVisitLightProgram = everVisitLightProgramProvider.get();
  }

  /**
   * Unlike injectMembers, these static methods do not check for a null fragment; a null instance
   * throws at the field write.
   */
  public static void injectDictionaryModel(LightTypeScheduleFragment instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectScheduleModel(LightTypeScheduleFragment instance, Provider<ScheduleModel> scheduleModelProvider) {
    instance.scheduleModel = scheduleModelProvider.get();
  }

  public static void injectNavigationController(LightTypeScheduleFragment instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectRxevent_user_channel_update(LightTypeScheduleFragment instance, Provider<Observable<Long>> rxevent_user_channel_updateProvider) {
    instance.rxevent_user_channel_update = rxevent_user_channel_updateProvider.get();
  }

  public static void injectUpdatedScheduleForDate(LightTypeScheduleFragment instance, Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider) {
    instance.updatedScheduleForDate = updatedScheduleForDateProvider.get();
  }

  public static void injectSignalToReloadSchedule(LightTypeScheduleFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider) {
    instance.signalToReloadSchedule = signalToReloadScheduleProvider.get();
  }

  public static void injectEverVisitLightProgram(LightTypeScheduleFragment instance, Provider<BooleanPreference> everVisitLightProgramProvider) {
    instance.everVisitLightProgram = everVisitLightProgramProvider.get();
  }
}
