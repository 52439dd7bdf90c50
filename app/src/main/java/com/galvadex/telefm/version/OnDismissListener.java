/*
 * Callback told when a dialog closes and whether negatively.
 */
package com.galvadex.telefm.version;

import android.support.v4.app.DialogFragment;

public interface OnDismissListener {
     void onDismiss(DialogFragment versionDialog, boolean isNegative);
}
