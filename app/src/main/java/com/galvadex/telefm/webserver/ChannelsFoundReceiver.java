/*
 * Logs the channelsFoundInfo string extra from broadcasts carrying the CHANNELS_FOUND_AUDIO_SYNC
 * action, and logs a fallback line for any other action; it changes no state.
 */
package com.galvadex.telefm.webserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class ChannelsFoundReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.galvadex.services.Receiver.CHANNELS_FOUND_AUDIO_SYNC".equals(intent.getAction())) {
            // Null when the sender left out the extra; it is only concatenated into the log.
            String channels = intent.getStringExtra("channelsFoundInfo");
            Timber.d("DBGWEBSRV ChannelsFoundReceiver onReceive channels = " + channels);
        } else {
            Timber.d("DBGWEBSRV ChannelsFoundReceiver: else");
        }
    }

}
