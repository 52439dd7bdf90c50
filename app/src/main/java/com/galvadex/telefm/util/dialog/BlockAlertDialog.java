/*
 * Builds and immediately shows a platform AlertDialog with the caller's message, a button that
 * opens the system Wi-Fi settings and a close button. The button labels come from the given
 * Resources.
 */
package com.galvadex.telefm.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.galvadex.telefm.R;

public class BlockAlertDialog {

    public static void createAndShow(final Context context, String message, Resources resources) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Dismisses first, then starts the Wi-Fi settings screen through the passed context.
        builder.setPositiveButton(resources.getString(R.string.offline_dialog_button_settings), (dialog, which) -> {
            dialog.dismiss();
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        });
        builder.setNegativeButton(resources.getString(R.string.offline_dialog_button_close), (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }
}
