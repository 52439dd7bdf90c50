/*
 * Lets a screen enable or disable its tutorial next button when asked.
 */
package com.galvadex.telefm.ui.start_screens;

public interface TutorualNextButtonReadyCallback {
    void onNextButtonNotReady();

    void onNextButtonReady();
}
