/*
 * Fills the three injected fields of AlarmBroadcastReceiver from providers: the alarm-changed
 * flag, the alarm storage and the notification sound preference. injectMembers takes one value
 * from each provider per call and sets every field. The static inject methods set a single field
 * each from a given provider. The constructor checks its providers with assert, which only takes
 * effect when assertions are enabled at runtime.
 */
package com.galvadex.telefm.ui.alarm;

import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.StringPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmBroadcastReceiver_MembersInjector
    implements MembersInjector<AlarmBroadcastReceiver> {
  private final Provider<BooleanPreference> cacheAlarmProvider;

  private final Provider<AlarmStorage> alarmStorageProvider;

  private final Provider<StringPreference> notificationSoundPreferenceProvider;

  public AlarmBroadcastReceiver_MembersInjector(
      Provider<BooleanPreference> cacheAlarmProvider,
      Provider<AlarmStorage> alarmStorageProvider,
      Provider<StringPreference> notificationSoundPreferenceProvider) {
    assert cacheAlarmProvider != null;
    this.cacheAlarmProvider = cacheAlarmProvider;
    assert alarmStorageProvider != null;
    this.alarmStorageProvider = alarmStorageProvider;
    assert notificationSoundPreferenceProvider != null;
    this.notificationSoundPreferenceProvider = notificationSoundPreferenceProvider;
  }

  public static MembersInjector<AlarmBroadcastReceiver> create(
      Provider<BooleanPreference> cacheAlarmProvider,
      Provider<AlarmStorage> alarmStorageProvider,
      Provider<StringPreference> notificationSoundPreferenceProvider) {
    return new AlarmBroadcastReceiver_MembersInjector(
        cacheAlarmProvider, alarmStorageProvider, notificationSoundPreferenceProvider);
  }

  @Override
  public void injectMembers(AlarmBroadcastReceiver instance) {
    // A null target fails at once with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so the provider's own scope decides whether receivers
    // share one instance.
    instance.cacheAlarm = cacheAlarmProvider.get();
    instance.alarmStorage = alarmStorageProvider.get();
    instance.notificationSoundPreference = notificationSoundPreferenceProvider.get();
  }

  public static void injectCacheAlarm(
      AlarmBroadcastReceiver instance, Provider<BooleanPreference> cacheAlarmProvider) {
    instance.cacheAlarm = cacheAlarmProvider.get();
  }

  public static void injectAlarmStorage(
      AlarmBroadcastReceiver instance, Provider<AlarmStorage> alarmStorageProvider) {
    instance.alarmStorage = alarmStorageProvider.get();
  }

  public static void injectNotificationSoundPreference(
      AlarmBroadcastReceiver instance,
      Provider<StringPreference> notificationSoundPreferenceProvider) {
    instance.notificationSoundPreference = notificationSoundPreferenceProvider.get();
  }
}
