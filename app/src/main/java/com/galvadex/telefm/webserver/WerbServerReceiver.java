/*
 * On each broadcast, reads the int extra "withSyncRequest" (0 when absent) and forwards it to
 * WebServerService.startWebServerService.
 */
package com.galvadex.telefm.webserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WerbServerReceiver extends BroadcastReceiver {

    public WerbServerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int withSyncRequest = intent.getIntExtra("withSyncRequest", 0);
        WebServerService.startWebServerService(context, withSyncRequest);
    }
}
