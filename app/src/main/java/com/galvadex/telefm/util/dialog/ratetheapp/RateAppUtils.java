/*
 * Static entry points for the rating prompts. createRateAppDialog replaces any shown RateAppDialog
 * with a new one. createRateTheAppDialog uses the stored rating state and a counter of card
 * entries to pick one of three dialogs, or none, and reports whether it showed one.
 * countForRateTheApp raises that counter only in the two states whose dialogs wait for the
 * threshold.
 */
package com.galvadex.telefm.util.dialog.ratetheapp;

import android.support.v4.app.FragmentActivity;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

public class RateAppUtils {
    /**
     * Three card entries are needed before the first question, or the repeat after "later", is
     * shown.
     */
    public static final int CARD_ENTER_TRASHOLD = 3;
    public static final int REQUEST_LIKE_TVIZ = 1;
    public static final int REQUEST_HELP_US = 2;

    /**
     * Does nothing for a null or finishing activity, because showing a fragment there is not
     * possible.
     */
    public static void createRateAppDialog(FragmentActivity activity, boolean isFirstUse){
        if (activity != null && !activity.isFinishing()) {
            RateAppDialog parentApp = (RateAppDialog) activity.getSupportFragmentManager().
                    findFragmentByTag(RateAppDialog.TAG);

            // Dismissing the fragment found under the same tag keeps a stale prompt from staying
            // beneath the new one.
            if (parentApp != null) {
                parentApp.dismiss();
            }

            RateAppDialog.newInstance(isFirstUse).show(activity.getSupportFragmentManager(), RateAppDialog.TAG);
        }
    }


    /**
     * Example: with STATE_NEVER_SHOWN and a count of 2, nothing is shown and the method returns
     * false. With a count of 3, the like question is shown and it returns true. States without a
     * case return false.
     */
    public static boolean createRateTheAppDialog(ActivityBase activityBase, int rateTheAppState, int cardEnterCount) {
        boolean shown = false;
        if (activityBase != null && !activityBase.isFinishing()) {
            switch (rateTheAppState) {
                case RateTheAppState.STATE_NEVER_SHOWN:
                    if (cardEnterCount >= CARD_ENTER_TRASHOLD) {
                        TwoOptionsDialog.newInstance(REQUEST_LIKE_TVIZ,R.string.rate_the_app_dialog_like_title, R.string.rate_the_app_dialog_like_first,R.string.rate_the_app_dialog_like_second)
                                .show(activityBase.getSupportFragmentManager(), "TwoOptionsDialog_TAG1");
                        shown = true;
                    }
                    break;
                // This state shows the main rating dialog regardless of the card count.
                case RateTheAppState.STATE_LIKE_TVIZ:
                    RateTheAppDialog.newInstance(
                            R.string.rate_the_app_dialog_main_title, R.string.rate_the_app_dialog_main_text,
                            R.string.rate_the_app_dialog_main_now, R.string.rate_the_app_dialog_main_later,
                            R.string.rate_the_app_dialog_main_never).show(
                            activityBase.getSupportFragmentManager(),"RateTheAppDialog_TAG");
                    shown = true;
                    break;
                // Shown unconditionally. It uses a different newInstance argument list and its own
                // tag, so it is never confused with the like question.
                case RateTheAppState.STATE_DONT_LIKE_TVIZ:
                    TwoOptionsDialog.newInstance(REQUEST_HELP_US,R.string.rate_the_app_dialog_help_title, R.string.rate_the_app_dialog_help_text,R.string.rate_the_app_dialog_help_first,R.string.rate_the_app_dialog_help_second)
                            .show(activityBase.getSupportFragmentManager(), "TwoOptionsDialog_TAG2");
                    shown = true;
                    break;
                case RateTheAppState.STATE_WILL_RATE_LATER:
                    // Here the threshold applies again, and the count that countForRateTheApp
                    // keeps raising in this state decides when the prompt returns.
                    if (cardEnterCount >= CARD_ENTER_TRASHOLD) {
                        RateTheAppDialog.newInstance(
                                R.string.rate_the_app_dialog_main_title, R.string.rate_the_app_dialog_main_text,
                                R.string.rate_the_app_dialog_main_now, R.string.rate_the_app_dialog_main_later,
                                R.string.rate_the_app_dialog_main_never).show(
                                activityBase.getSupportFragmentManager(),"RateTheAppDialog_TAG");
                        shown = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return shown;
    }



    /**
     * The counter is only increased, never reset, here. In any other state the counter stays
     * frozen, since createRateTheAppDialog ignores it outside these two states.
     */
    public static void countForRateTheApp(CacheIntPreference rateTheAppState, IntPreference cardCountToShowRateTheAppDialog) {
        int currentRateTheAppState = rateTheAppState.getLocal();
        if (currentRateTheAppState == RateTheAppState.STATE_NEVER_SHOWN ||
                currentRateTheAppState == RateTheAppState.STATE_WILL_RATE_LATER){
            cardCountToShowRateTheAppDialog.set(cardCountToShowRateTheAppDialog.get() + 1);
        }
    }
}
