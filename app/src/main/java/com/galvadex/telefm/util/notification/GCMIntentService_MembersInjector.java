/*
 * Fills a GCMIntentService's notificationSoundPreference field from a Provider, calling get() on
 * every injection. That can yield a different instance on each call, depending on the provider. It
 * can be used either through an instance built by create() or through the static helper.
 */
package com.galvadex.telefm.util.notification;

import com.galvadex.telefm.util.prefs.StringPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GCMIntentService_MembersInjector implements MembersInjector<GCMIntentService> {
  private final Provider<StringPreference> notificationSoundPreferenceProvider;

  public GCMIntentService_MembersInjector(Provider<StringPreference> notificationSoundPreferenceProvider) {  
    // The assert only runs when Java assertions are enabled. Otherwise a null provider is accepted
    // here and fails later, at get().
    assert notificationSoundPreferenceProvider != null;
    this.notificationSoundPreferenceProvider = notificationSoundPreferenceProvider;
  }

  public static MembersInjector<GCMIntentService> create(Provider<StringPreference> notificationSoundPreferenceProvider) {  
      return new GCMIntentService_MembersInjector(notificationSoundPreferenceProvider);
  }

  @Override
  public void injectMembers(GCMIntentService instance) {  
    // The null check is only in this path. The static injectNotificationSoundPreference fails with
    // a plain NullPointerException on a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationSoundPreference = notificationSoundPreferenceProvider.get();
  }

  public static void injectNotificationSoundPreference(GCMIntentService instance, Provider<StringPreference> notificationSoundPreferenceProvider) {  
    instance.notificationSoundPreference = notificationSoundPreferenceProvider.get();
  }
}
