/*
 * Static helpers that reshape an already created dialog's window: width, height, gravity and
 * offsets. They choose tablet or phone values via EnvUtils.isTablet(). Each one ends with
 * Window.setAttributes, which is what applies the changes. The dialogs in this package call them
 * right after builder.create().
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.environment.EnvUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CorrectDialogSizeUtils {

    public static void correctSyncDialogSize(Context context, AlertDialog dialog) {
        // Works on a copy of the current attributes, so only the fields set below differ when the
        // copy is applied.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wlp.copyFrom(window.getAttributes());
        wlp.height = WRAP_CONTENT;
        // Lifts the dialog off the bottom edge by layout_padding_double; with BOTTOM gravity, y
        // counts up from that edge.
        wlp.y = (int) context.getResources().getDimension(R.dimen.layout_padding_double);

        if (EnvUtils.isTablet()) {
            // Tablets get a fixed-width panel in the bottom-right corner with no dimming behind
            // it. Phones get a full-width panel at the bottom.
            wlp.width = (int) (context.getResources().getDimension(R.dimen.dialog_table_window_size));
            wlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            wlp.x = (int) context.getResources().getDimension(R.dimen.layout_padding_double);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            wlp.width = MATCH_PARENT;
            wlp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(wlp);
    }

    public static void correctStandardDialogSize(Context context, AlertDialog dialog) {
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wlp.copyFrom(window.getAttributes());

        if (!EnvUtils.isTablet()) {
            wlp.width = MATCH_PARENT;
        } else {
            // getDimension returns pixels as a float and the cast truncates, e.g. 540.75 becomes
            // 540.
            wlp.width = (int) context.getResources().getDimension(R.dimen.standart_dialog_table_window_size);
        }
        wlp.height = WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    public static void correctPopupLikeDialogSize(Context context, AlertDialog alertDialog, View anchorView) {
        Window window = alertDialog.getWindow();
        // Edits the window's own attributes object directly instead of a copy; setAttributes then
        // pushes it back.
        WindowManager.LayoutParams params = window.getAttributes();

        if (EnvUtils.isTablet()) {
            params.width = (int) context.getResources().getDimension(R.dimen.popuplike_dialog_width);
        } else {
            params.width = WRAP_CONTENT;
        }

        params.height = WRAP_CONTENT;

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner. The dialog's corner
        // therefore lands on the anchor's top-left corner: an anchor at (120, 300) puts the dialog
        // at x=120, y=300.
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int sourceX = location[0];
            int sourceY = location[1];
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            params.x = sourceX;
            params.y = sourceY;
        }

        window.setAttributes(params);
    }

    /**
     * Same as correctPopupLikeDialogSize without an anchor, except phones get full width instead
     * of wrapped width.
     */
    public static void correctPopupLikeDialogSizeMatchParentWidth(Context context, AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (EnvUtils.isTablet()) {
            params.width = (int) context.getResources().getDimension(R.dimen.popuplike_dialog_width);
        } else {
            params.width = MATCH_PARENT;
        }

        params.height = WRAP_CONTENT;
        window.setAttributes(params);
    }

    public static void correctLargeDialogSize(Context context, Dialog dialog) {
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wlp.copyFrom(window.getAttributes());

        // Sets a fixed width and height from dimensions on every device, with no tablet check.
        wlp.width = (int) context.getResources().getDimension(R.dimen.large_dialog_window_width);
        wlp.height = (int) context.getResources().getDimension(R.dimen.large_dialog_window_height);
        window.setAttributes(wlp);
    }

}
