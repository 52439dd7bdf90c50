/*
 * Fills BootService's alarmStorage field from a Provider. injectMembers rejects a null instance
 * and then asks the provider for a value, doing so on each call. The static injectAlarmStorage
 * sets the same field without the null check.
 */
package com.galvadex.telefm.util.boot;

import com.galvadex.telefm.ui.alarm.AlarmStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootService_MembersInjector implements MembersInjector<BootService> {
  private final Provider<AlarmStorage> alarmStorageProvider;

  public BootService_MembersInjector(Provider<AlarmStorage> alarmStorageProvider) {  
    // This assert only runs when assertions are enabled, so a null provider can otherwise reach
    // the field.
    assert alarmStorageProvider != null;
    this.alarmStorageProvider = alarmStorageProvider;
  }

  public static MembersInjector<BootService> create(Provider<AlarmStorage> alarmStorageProvider) {  
      return new BootService_MembersInjector(alarmStorageProvider);
  }

  @Override
  public void injectMembers(BootService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.alarmStorage = alarmStorageProvider.get();
  }

  public static void injectAlarmStorage(BootService instance, Provider<AlarmStorage> alarmStorageProvider) {  
    instance.alarmStorage = alarmStorageProvider.get();
  }
}
