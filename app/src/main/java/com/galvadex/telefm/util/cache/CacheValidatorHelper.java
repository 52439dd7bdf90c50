/*
 * Records two cache-related signals in preferences. On a timezone or clock change broadcast it
 * stores the current epoch milliseconds as a string in phoneTime, and 24 hours after init it sets
 * a boolean flag to true. The constructor seeds that flag with firstLaunch. The order of calls is
 * fixed: init registers the receiver and schedules the delay, and cleanUp unregisters the
 * receiver.
 */
package com.galvadex.telefm.util.cache;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.StringPreference;

import java.util.Calendar;

public class CacheValidatorHelper {
  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits comfortably in an int.
   */
  public static final int HOURS_24 = 24 * 60 * 60 * 1000; // 24 hours in ms

  private Activity activity;
  private BroadcastReceiver timeChangeReceiver;

  private StringPreference phoneTime;
  private BooleanPreference appHasBeenLaunchedOr24HoursPassed;

  public CacheValidatorHelper(Activity activity, boolean firstLaunch, StringPreference phoneTime,
      BooleanPreference appHasBeenLaunchedOr24HoursPassed) {
    this.activity = activity;
    this.phoneTime = phoneTime;
    this.appHasBeenLaunchedOr24HoursPassed = appHasBeenLaunchedOr24HoursPassed;
    // Overwrites whatever value was stored before, each time a helper is constructed.
    appHasBeenLaunchedOr24HoursPassed.set(firstLaunch);
  }

  public void init() {
    initDictionaryCacheListeners();
  }

  public void initDictionaryCacheListeners() {
    initTimeChangeListener();
    initDailyListener();
  }

  private void initTimeChangeListener() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

    timeChangeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Stores the time at the moment the broadcast arrives, not the time of the change itself.
        phoneTime.set(String.valueOf(Calendar.getInstance().getTime().getTime()));
      }
    };
    activity.registerReceiver(timeChangeReceiver, intentFilter);
  }

  private void initDailyListener() {
    // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
    // that has one. The task fires once, and cleanUp does not remove it.
    new Handler().postDelayed(
        () -> appHasBeenLaunchedOr24HoursPassed
        .set(true), HOURS_24);
  }

  /**
   * Unregisters the receiver created in init, then clears the Activity reference, so call this
   * only after init.
   */
  public void cleanUp() {
    activity.unregisterReceiver(timeChangeReceiver);
    activity = null;
  }
}
