/*
 * Decides when to offer the ad-removal purchase dialog and shows it at most once per app session.
 * The static AdWasShown call runs whenever an ad appears. It counts new app sessions in
 * SharedPreferences and names the caller as the owner of the offer on every third new session.
 * Each activity's helper instance then calls showPurchaseInNeeded, which shows the dialog only in
 * that owner, unless a first-launch preference asks for it. The session counter, session id, shown
 * flag and owner are static, shared by every instance and guarded by one lock.
 */
package com.galvadex.telefm.util.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.prefs.BooleanPreference;

public class AdDisablePurchaseHelper {

    private static final String ADPURCHASE_CURRENT_SESSION_STORAGE_KEY = "current_session_for_offer";
    private static final String ADPURCHASE_SESSION_COUNT_STORAGE_KEY = "session_count_for_offer";
    private static final String ADPURCHASE_HAS_SHOWN_IN_THIS_SESSION_STORAGE_KEY = "has_shown_in_this_session";

    /**
     * Guards the static fields below, which AdWasShown, showPurchaseInNeeded and setObjectAdFlag
     * all read and write.
     */
    public static Object lock = new Object();
    /**
     * A null value in these static fields means the value has not yet been loaded from
     * SharedPreferences in this process; the first reader fills it in.
     */
    public static Integer sessionForOfferCount = null;
    public static String appSession = null;
    public static Boolean hasShownInThisSession = null;

    private static final int SHOW_OFFER_DIALOG_TRESHOLD = 3;
    /**
     * The activityFrom string passed to AdWasShown; showPurchaseInNeeded compares it with
     * activityModelBase.toString(), so callers must pass that same string.
     */
    public static String objectWhoSetAdFlag = null;

    private ActivityModelBase activityModelBase;
    private SharedPreferences sharedPreferences;

    /**
     * Per-instance flag, kept across activity recreation through saveInstanceState and the
     * constructor, that reports a shown dialog exactly once.
     */
    private boolean hasShownPurchaseDialog= false;
    private static final String HAS_SHOWN_PURCHASE_DIALOG_KEY = "AdDisablePurchaseHelper.hasShownPurchaseDialog_flag";

    // can be null....
    private BooleanPreference needToShowAfterFirstLaunch = null;

    public AdDisablePurchaseHelper(ActivityModelBase activityModelBase, Bundle savedInstanceState) {
        this.activityModelBase = activityModelBase;
        this.sharedPreferences = activityModelBase.getSharedPreferences("AdDisablePurchaseHelper_storage_key", Context.MODE_PRIVATE);
        this.hasShownPurchaseDialog = false;
        if (savedInstanceState != null) {
            hasShownPurchaseDialog = savedInstanceState.getBoolean(HAS_SHOWN_PURCHASE_DIALOG_KEY, false);
        }
    }

    /**
     * Drops the activity and preference references; later calls that touch them need a new helper.
     */
    public void clear() {
        this.activityModelBase = null;
        this.needToShowAfterFirstLaunch = null;
        this.sharedPreferences = null;
    }

    public void setNeedToShowAfterFirstLaunch(BooleanPreference needToShowAfterFirstLaunch) {
        this.needToShowAfterFirstLaunch = needToShowAfterFirstLaunch;
    }

    public void saveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(HAS_SHOWN_PURCHASE_DIALOG_KEY, hasShownPurchaseDialog);
    }

    /**
     * Read-and-reset: returns true once after showPurchaseDialog, then false until the dialog is
     * shown again.
     */
    public boolean hasShownPurchaseDialog() {
        boolean ret = hasShownPurchaseDialog;
        hasShownPurchaseDialog = false;
        return ret;
    }

    /**
     * Counts new app sessions in a cycle of three: 0→1 (the caller becomes the offer owner and the
     * shown flag resets), 1→2, then 2→0. So sessions 1, 4, 7 and so on arm the offer, and sessions
     * in between leave the flag alone.
     */
    public static void AdWasShown(Activity activity, String activityFrom) {
        synchronized (lock) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("AdDisablePurchaseHelper_storage_key", Context.MODE_PRIVATE);
            if (appSession == null)
                appSession = sharedPreferences.getString(ADPURCHASE_CURRENT_SESSION_STORAGE_KEY, null);
            if (sessionForOfferCount == null) {
                sessionForOfferCount = sharedPreferences.getInt(ADPURCHASE_SESSION_COUNT_STORAGE_KEY, 0);
            }
            if (hasShownInThisSession == null) {
                hasShownInThisSession =  sharedPreferences.getBoolean(ADPURCHASE_HAS_SHOWN_IN_THIS_SESSION_STORAGE_KEY, false);
            }

            // Counting happens only when the app session id differs from the stored one, so many
            // ads within one session advance the counter once.
            if (!TvizApp.appSession.equals(appSession)) {
                appSession = TvizApp.appSession;
                sharedPreferences.edit().putString(ADPURCHASE_CURRENT_SESSION_STORAGE_KEY, appSession).commit();

                // we start to count new session when sessionForOfferCount is 0 (zero)
                if (sessionForOfferCount == 0) {
                    setObjectAdFlag(activityFrom);
                    hasShownInThisSession = false;
                    sharedPreferences.edit().putBoolean(ADPURCHASE_HAS_SHOWN_IN_THIS_SESSION_STORAGE_KEY, hasShownInThisSession).commit();
                }
                // With a threshold of 3, a count of 2 or more wraps to 0 instead of reaching 3.
                if (sessionForOfferCount >= SHOW_OFFER_DIALOG_TRESHOLD - 1) {
                    sessionForOfferCount = 0;
                } else {
                    sessionForOfferCount++;
                }
                sharedPreferences.edit().putInt(ADPURCHASE_SESSION_COUNT_STORAGE_KEY, sessionForOfferCount).commit();
            }
        }
    }

    public void showPurchaseInNeeded() {
        synchronized (lock) {
            // The first-launch preference wins over the session rule and does not check
            // hasShownInThisSession or the owner.
            if (needToShowAfterFirstLaunch != null && needToShowAfterFirstLaunch.get() && !isPurchaseDialogShowing()) {
                showPurchaseDialog(true);
            }
            else
            if (objectWhoSetAdFlag != null) {
                if (hasShownInThisSession == null) {
                    hasShownInThisSession =  sharedPreferences.getBoolean(ADPURCHASE_HAS_SHOWN_IN_THIS_SESSION_STORAGE_KEY, false);
                }

                // Shows the dialog only when the offer is armed and not used this session, this
                // activity is the one that armed it, and no dialog fragment is already open.
                if (!hasShownInThisSession && objectWhoSetAdFlag.equals(activityModelBase.toString()) && !isPurchaseDialogShowing()) {
                    showPurchaseDialog(false);
                }
            }
        }
    }

    /**
     * Treats any fragment tagged "PurchaseDialog" in this activity's support fragment manager as
     * an open dialog.
     */
    private boolean isPurchaseDialogShowing() {
        Fragment newFragment = activityModelBase.getSupportFragmentManager().findFragmentByTag("PurchaseDialog");
        if (newFragment != null)
            return true;

        return false;
    }

    /**
     * The shown flag is persisted right away, so a restart within the same app session does not
     * show the dialog again.
     */
    private void showPurchaseDialog(boolean isFirstLaunch) {
        PurchaseDialog.showPurchaseDialog(activityModelBase, isFirstLaunch ? 3 : 0);
        hasShownInThisSession = true;
        hasShownPurchaseDialog = true;
        sharedPreferences.edit().putBoolean(ADPURCHASE_HAS_SHOWN_IN_THIS_SESSION_STORAGE_KEY, hasShownInThisSession).commit();
    }

    public static void setObjectAdFlag(String object) {
        synchronized (lock) {
            objectWhoSetAdFlag = object;
        }
    }
}
