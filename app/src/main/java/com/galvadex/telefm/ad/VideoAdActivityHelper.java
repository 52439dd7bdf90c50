package com.galvadex.telefm.ad;

import android.app.Activity;

import com.galvadex.telefm.util.prefs.AdSettingsPreference;

/**
 * Stand-in for the video ad of the ad network (the Peak mediation SDK, not part of the project):
 * the player screen hands it the ad settings and the session count in onCreate and asks it to show
 * an ad before playback. With no ad network no ad is ever loaded, so none is shown and playback
 * starts at once.
 */
public class VideoAdActivityHelper {

    public void onCreate(Activity activity, AdSettingsPreference adSettingsPreference, int sessionCount) {
    }

    /**
     * True when an ad was shown.
     */
    public boolean showVideoAd() {
        return false;
    }
}
