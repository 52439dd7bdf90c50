/*
 * Decides whether to show the ad-disabling offer when an activity starts, and acts on the user's
 * answer. Call onCreate first to supply the activity, the billing callback and three preferences,
 * because onStart and the answer handler read them. onStart checks a session-wide flag, a
 * persistent never-show flag and two view counters. If a counter has reached its threshold, it
 * resets that counter, logs an analytics event and shows PurchaseInfoDialog.
 * onPurchaseInfoDialogCallBack maps the dialog's option values to buying, postponing for the
 * session, or never showing again.
 */
package com.galvadex.telefm.util.dialog.purchaseinfo;

import com.galvadex.telefm.R;
import com.galvadex.telefm.billing.ActivityBillingCallback;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

@Deprecated
public class PurchaseInfoHelper {
    ActivityBillingCallback activityBillingCallback;
    ActivityBase activityBase;
    IntPreference videoCounter;
    IntPreference interstitialCounter;
    BooleanPreference adInfoDialogNeverShow;
    /**
     * A counter at 2 or more triggers the dialog. For example, a video counter of 2 makes onStart
     * show the dialog and reset the counter to 0.
     */
    private static final int VIDEO_THRESHOLD = 2;
    private static final int INTERSTITIAL_THRESHOLD = 2;
    /**
     * The flag is static, so a "later" answer suppresses the dialog for every helper instance
     * until the process ends. It is not persisted.
     */
    private static boolean dontShowInThisSession = false;



    public void onCreate (ActivityBillingCallback activityBillingCallback, ActivityBase activityBase,
                          IntPreference videoCounter, IntPreference interstitialCounter, BooleanPreference adInfoDialogNeverShow) {
        this.activityBillingCallback = activityBillingCallback;
        this.activityBase = activityBase;
        this.videoCounter = videoCounter;
        this.interstitialCounter = interstitialCounter;
        this.adInfoDialogNeverShow = adInfoDialogNeverShow;
    }

    public boolean onStart() {
        boolean infoDialogVisible = false;
        if (!dontShowInThisSession) {
            if (!adInfoDialogNeverShow.get()) {
                // The video counter wins. When both counters are at or above their thresholds,
                // only the video counter is reset, so the interstitial counter can trigger the
                // dialog on a later start.
                if (videoCounter.get() >= VIDEO_THRESHOLD) {
                    videoCounter.set(0);
                    // The two branches send different labels, which lets the analytics show which
                    // counter triggered the dialog.
                    GA.sendAction(Category.ADVERTISING, Action.SHOW_INFO_ADVERTIZING, "б");
                    showInfoDialog();
                    infoDialogVisible = true;
                } else if (interstitialCounter.get() >= INTERSTITIAL_THRESHOLD) {
                    interstitialCounter.set(0);
                    GA.sendAction(Category.ADVERTISING, Action.SHOW_INFO_ADVERTIZING, "а");
                    showInfoDialog();
                    infoDialogVisible = true;
                }
            }
        }
        return infoDialogVisible;
    }


    private void showInfoDialog(){
        PurchaseInfoDialog.newInstance(
                R.string.disable_ad_dialog_title,R.string.disable_ad_dialog_text,
                R.string.disable_ad_dialog_disable_now,R.string.disable_ad_dialog_remind_me_later,
                R.string.disable_ad_dialog_never_show_again)
                .show(activityBase.getSupportFragmentManager(),PurchaseInfoDialog.TAG);
    }

    /**
     * Takes the option values defined by PurchaseInfoDialog. Any other value is ignored. The first
     * option starts a purchase only when a billing callback was supplied.
     */
    public void onPurchaseInfoDialogCallBack(int result) {
        if (result == PurchaseInfoDialog.OPTION_FIRST){
            GA.sendAction(Category.ADVERTISING, Action.TAP_CLOSE_NOW_ADVERTIZING);
            if (activityBillingCallback != null){
                activityBillingCallback.purchase();
            }
        } else if (result == PurchaseInfoDialog.OPTION_SECOND) {
            dontShowInThisSession = true;
            GA.sendAction(Category.ADVERTISING, Action.TAP_CLOSE_LATER_ADVERTIZING);
        } else if (result == PurchaseInfoDialog.OPTION_THIRD) {
            GA.sendAction(Category.ADVERTISING, Action.TAP_CLOSE_NO_ADVERTIZING);
            // Unlike the session flag, this is stored in the preference, so onStart stays silent
            // on later launches too.
            adInfoDialogNeverShow.set(true);
        }
    }


}
