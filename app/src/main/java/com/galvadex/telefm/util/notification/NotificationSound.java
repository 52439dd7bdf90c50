/*
 * Turns a stored notification-sound preference string into a Uri. A null or empty string gives the
 * system default notification sound, "silence" gives null, and any other value is parsed as a Uri.
 */
package com.galvadex.telefm.util.notification;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

public class NotificationSound{
    public static final String DEFAULT_SOUND_STRING = "";
    public static final String SILENCE_SOUND_STRING = "silence";

    public static Uri get (Context context, String notificationSoundPreference){

        Uri soundUri;

        // A null preference and the empty default string are handled the same way.
        if (notificationSoundPreference == null || notificationSoundPreference.equals(DEFAULT_SOUND_STRING) ){
            soundUri = RingtoneManager.getActualDefaultRingtoneUri(context,  RingtoneManager.TYPE_NOTIFICATION);
        } else if ( notificationSoundPreference.equals(SILENCE_SOUND_STRING) ){
            // Silence is signalled by returning null, so callers must accept a null Uri.
            soundUri = null;
        } else {
            // Uri.parse does not check the value, so a stale or invalid stored string passes
            // through unchanged.
            soundUri = Uri.parse(notificationSoundPreference);
        }

        return soundUri;
    }
}
