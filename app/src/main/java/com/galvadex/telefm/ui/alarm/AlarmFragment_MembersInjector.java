/*
 * Fills the five @Inject fields of AlarmFragment, which are package-private so this same-package
 * class can assign them directly. injectMembers sets all five from their providers at once, while
 * each static inject method sets one field from the provider it is given. The providers are fixed
 * at construction, and the constructor's asserts check them only when assertions are enabled.
 */
package com.galvadex.telefm.ui.alarm;

import android.support.v7.widget.RecyclerView;

import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class AlarmFragment_MembersInjector implements MembersInjector<AlarmFragment> {
  private final Provider<AlarmModel> alarmModelProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<RecyclerView.LayoutManager> layoutManagerProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;
  private final Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider;

  /**
   * Stores the providers without calling any of them; nothing is fetched until injection.
   */
  public AlarmFragment_MembersInjector(Provider<AlarmModel> alarmModelProvider, Provider<NavigationController> navigationControllerProvider, Provider<RecyclerView.LayoutManager> layoutManagerProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {  
    assert alarmModelProvider != null;
    this.alarmModelProvider = alarmModelProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
    assert signalToReloadAlarmsProvider != null;
    this.signalToReloadAlarmsProvider = signalToReloadAlarmsProvider;
  }

  public static MembersInjector<AlarmFragment> create(Provider<AlarmModel> alarmModelProvider, Provider<NavigationController> navigationControllerProvider, Provider<RecyclerView.LayoutManager> layoutManagerProvider, Provider<ExceptionManager> exceptionManagerProvider, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {  
    return new AlarmFragment_MembersInjector(alarmModelProvider, navigationControllerProvider, layoutManagerProvider, exceptionManagerProvider, signalToReloadAlarmsProvider);
  }

  @Override 
  public void injectMembers(AlarmFragment instance) {  
    // A null fragment is rejected up front instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes whatever its provider returns at this moment; whether that is a shared or a
    // fresh object depends on the provider, and the layout manager factory, for one, builds a new
    // manager each time.
    instance.alarmModel = alarmModelProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field setters do not check instance for null, so a null one
   * fails with a NullPointerException on assignment.
   */
  public static void injectAlarmModel(AlarmFragment instance, Provider<AlarmModel> alarmModelProvider) {  
    instance.alarmModel = alarmModelProvider.get();
  }

  public static void injectNavigationController(AlarmFragment instance, Provider<NavigationController> navigationControllerProvider) {  
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectLayoutManager(AlarmFragment instance, Provider<RecyclerView.LayoutManager> layoutManagerProvider) {  
    instance.layoutManager = layoutManagerProvider.get();
  }

  public static void injectExceptionManager(AlarmFragment instance, Provider<ExceptionManager> exceptionManagerProvider) {  
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  public static void injectSignalToReloadAlarms(AlarmFragment instance, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {  
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
  }
}
