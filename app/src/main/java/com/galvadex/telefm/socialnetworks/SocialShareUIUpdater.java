package com.galvadex.telefm.socialnetworks;

/**
 * Lets the share screen show that a share is being prepared (e.g. its image is loading) and hide
 * that again.
 */
public interface SocialShareUIUpdater {
    void onSocialShareWorking();

    void onSocialShareDone();
}
