/*
 * Measures how long a video is watched between onStart and onStop and reports that length in whole
 * seconds, labelled by launch source. onStart records the time and arms a one-shot flag. The first
 * setTimestamp call after that moves the start to the moment of the call, so earlier time is left
 * out. onStop computes the elapsed time and passes it to GA.sendAction together with a category
 * and an action chosen from runSource.
 */
package com.galvadex.telefm.ui.video;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;

public class VideoGAHelper {

    private int runSource;
    private long wachedDurationTimeStamp = 0;
    /**
     * Set by onStart and cleared by the first setTimestamp, so later calls in the same span leave
     * the start time alone.
     */
    private boolean timeStampFirstLaunch = false;

    public VideoGAHelper (int runSource) {
        this.runSource = runSource;
    }

    public void onStart() {
        wachedDurationTimeStamp = System.currentTimeMillis();
        timeStampFirstLaunch = true;
    }

    public void onStop() {
        // Integer division truncates: 65,400 ms elapsed is sent as "65", and anything under a
        // second is sent as "0".
        long wachedDuration = System.currentTimeMillis()-wachedDurationTimeStamp;
        GA.sendAction(getCategoryForGA(), getDurationActionForGA(), String.valueOf(wachedDuration/1000));
    }

    public void setTimestamp() {
        if (timeStampFirstLaunch) {
            wachedDurationTimeStamp = System.currentTimeMillis();
            timeStampFirstLaunch = false;
        }
    }

    private Category getCategoryForGA() {
        Category category;
        // Sources 0, 1, 6 and 7, and any unknown value, share the PROGRAM category. Only the
        // action tells them apart: source 1, for example, reports PROGRAM with
        // ONLINE_DURATION_CHANNEL.
        switch (runSource) {
            case 0: category = Category.PROGRAM;
                break;
            case 1: category = Category.PROGRAM;
                break;
            case 2: category = Category.INTEREST;
                break;
            case 3: category = Category.NOTIFICATION;
                break;
            case 4: category = Category.CARD;
                break;
            case 5: category = Category.WIDGET;
                break;
            case 6: category = Category.PROGRAM;
                break;
            case 7: category = Category.PROGRAM;
                break;
            default: category = Category.PROGRAM;
        }
        return category;
    }

    private Action getDurationActionForGA() {
        Action actionForDuration;
        // Unknown sources fall back to ONLINE_DURATION_PROGRAM, the same action as source 0.
        switch (runSource) {
            case 0: actionForDuration = Action.ONLINE_DURATION_PROGRAM;
                break;
            case 1: actionForDuration = Action.ONLINE_DURATION_CHANNEL;
                break;
            case 2: actionForDuration = Action.ONLINE_DURATION_INTEREST;
                break;
            case 3: actionForDuration = Action.ONLINE_DURATION_NOTIFICATION;
                break;
            case 4: actionForDuration = Action.ONLINE_DURATION_CARD;
                break;
            case 5: actionForDuration = Action.ONLINE_DURATION_WIDGET;
                break;
            case 6: actionForDuration = Action.ONLINE_DURATION_NEW_PROGRAM;
                break;
            case 7: actionForDuration = Action.ONLINE_DURATION_CHAN_NEW_PROGRAM;
                break;
            default: actionForDuration = Action.ONLINE_DURATION_PROGRAM;
        }
        return actionForDuration;
    }

}
