/*
 * Broadcast receiver that passes every broadcast it receives to TimeChangeService, so onReceive,
 * which runs on the main thread, returns quickly.
 */
package com.galvadex.telefm.util.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class TimeChangedReceiver extends BroadcastReceiver {
    public TimeChangedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("DBGOFFLOAD: TimeChangedReceiver onReceive");
        TimeChangeService.startHandlingTimeChange(context);
    }
}
