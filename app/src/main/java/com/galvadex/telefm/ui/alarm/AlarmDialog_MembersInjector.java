/*
 * Fills the seven injected fields of AlarmDialog from providers: the alarm model, the calendar
 * export preference, alarm storage, navigation, two Boolean subjects and the last-own-time
 * preference. injectMembers takes one value from each provider and assigns every field in
 * declaration order. The static inject methods set one field each. Two providers share the type
 * BehaviorSubject<Boolean>, so only argument position tells updateScheduleUI from
 * signalToReloadAlarms; swapping them in a constructor or create call compiles and wires the wrong
 * subject to each field.
 */
package com.galvadex.telefm.ui.alarm;

import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subjects.BehaviorSubject;

public final class AlarmDialog_MembersInjector implements MembersInjector<AlarmDialog> {
  private final Provider<AlarmModel> alarmModelProvider;

  private final Provider<LongPreference> autoExportToCalendarProvider;

  private final Provider<AlarmStorage> alarmStorageProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * Subject that ends up in AlarmDialog.updateScheduleUI; same type as the next provider, so
   * argument order matters.
   */
  private final Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider;

  /**
   * Subject that ends up in AlarmDialog.signalToReloadAlarms; it must be passed sixth, after
   * updateScheduleUIProvider.
   */
  private final Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider;

  private final Provider<IntPreference> alarmLastOwnTimeProvider;

  /**
   * Null providers trip the asserts only when assertions are enabled; otherwise a null is stored
   * and fails later, at injection.
   */
  public AlarmDialog_MembersInjector(
      Provider<AlarmModel> alarmModelProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<AlarmStorage> alarmStorageProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<IntPreference> alarmLastOwnTimeProvider) {
    assert alarmModelProvider != null;
    this.alarmModelProvider = alarmModelProvider;
    assert autoExportToCalendarProvider != null;
    this.autoExportToCalendarProvider = autoExportToCalendarProvider;
    assert alarmStorageProvider != null;
    this.alarmStorageProvider = alarmStorageProvider;
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert updateScheduleUIProvider != null;
    this.updateScheduleUIProvider = updateScheduleUIProvider;
    assert signalToReloadAlarmsProvider != null;
    this.signalToReloadAlarmsProvider = signalToReloadAlarmsProvider;
    assert alarmLastOwnTimeProvider != null;
    this.alarmLastOwnTimeProvider = alarmLastOwnTimeProvider;
  }

  public static MembersInjector<AlarmDialog> create(
      Provider<AlarmModel> alarmModelProvider,
      Provider<LongPreference> autoExportToCalendarProvider,
      Provider<AlarmStorage> alarmStorageProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider,
      Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider,
      Provider<IntPreference> alarmLastOwnTimeProvider) {
    return new AlarmDialog_MembersInjector(
        alarmModelProvider,
        autoExportToCalendarProvider,
        alarmStorageProvider,
        navigationControllerProvider,
        updateScheduleUIProvider,
        signalToReloadAlarmsProvider,
        alarmLastOwnTimeProvider);
  }

  @Override
  public void injectMembers(AlarmDialog instance) {
    // A null dialog throws here before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks its provider anew, so whether dialogs share one instance depends on the
    // provider's scope.
    instance.alarmModel = alarmModelProvider.get();
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
    instance.alarmStorage = alarmStorageProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    // The two subject fields are filled from their matching providers; the names, not the types,
    // keep them apart.
    instance.updateScheduleUI = updateScheduleUIProvider.get();
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
    instance.alarmLastOwnTime = alarmLastOwnTimeProvider.get();
  }

  public static void injectAlarmModel(
      AlarmDialog instance, Provider<AlarmModel> alarmModelProvider) {
    instance.alarmModel = alarmModelProvider.get();
  }

  public static void injectAutoExportToCalendar(
      AlarmDialog instance, Provider<LongPreference> autoExportToCalendarProvider) {
    instance.autoExportToCalendar = autoExportToCalendarProvider.get();
  }

  public static void injectAlarmStorage(
      AlarmDialog instance, Provider<AlarmStorage> alarmStorageProvider) {
    instance.alarmStorage = alarmStorageProvider.get();
  }

  public static void injectNavigationController(
      AlarmDialog instance, Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  /**
   * Sets only updateScheduleUI; passing the reload provider here would also compile, since the
   * types match.
   */
  public static void injectUpdateScheduleUI(
      AlarmDialog instance, Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider) {
    instance.updateScheduleUI = updateScheduleUIProvider.get();
  }

  /**
   * Sets only signalToReloadAlarms; the same type caution as for injectUpdateScheduleUI applies.
   */
  public static void injectSignalToReloadAlarms(
      AlarmDialog instance, Provider<BehaviorSubject<Boolean>> signalToReloadAlarmsProvider) {
    instance.signalToReloadAlarms = signalToReloadAlarmsProvider.get();
  }

  public static void injectAlarmLastOwnTime(
      AlarmDialog instance, Provider<IntPreference> alarmLastOwnTimeProvider) {
    instance.alarmLastOwnTime = alarmLastOwnTimeProvider.get();
  }
}
