/*
 * Shows one rate dialog per activity, dismissing any dialog already shown under the same tag
 * before adding a new one.
 */
package com.galvadex.telefm.util.dialog;

import android.support.v4.app.FragmentActivity;

public class RateAppUtils {

    public static void createRateAppDialog(final FragmentActivity activity, boolean firstUserFirstDialogCall) {
        // A null or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing())
            return;

        if (null != activity.getSupportFragmentManager().findFragmentByTag(RateAppDialog.TAG)) {
            ((RateAppDialog) activity.getSupportFragmentManager().findFragmentByTag(RateAppDialog.TAG)).dismiss();
        }

        RateAppDialog dialog = RateAppDialog.newInstance(firstUserFirstDialogCall);
        dialog.show(activity.getSupportFragmentManager(), RateAppDialog.TAG);
    }
}
