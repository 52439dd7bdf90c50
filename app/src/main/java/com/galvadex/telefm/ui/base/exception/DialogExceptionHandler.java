/*
 * Turns two network error codes into dialogs, at most once per code until reset.
 * NETWORK_UNAVAILABLE shows a blocking dialog, and NETWORK_EXCEPTION shows an ExceptionDialog
 * under DIALOG_TAG. Codes that were acted on are stored in handledCodes. reset dismisses the
 * tagged dialog and empties the set, so the next error can show a dialog again.
 */
package com.galvadex.telefm.ui.base.exception;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.dialog.BlockActionDialog;

import java.util.HashSet;
import java.util.Set;

public class DialogExceptionHandler implements ExceptionHandler {

    public static final String DIALOG_TAG = "err_dialog";

    protected AppCompatActivity activity;
    /**
     * Codes already acted on since the last reset. Subclasses read and fill it the same way.
     */
    protected Set<Integer> handledCodes = new HashSet<>();

    public DialogExceptionHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        activity = null;
    }

    @Override
    public boolean handle(int code) {
        // Returns true for a code handled now or earlier and false for any other code. Example:
        // NETWORK_EXCEPTION twice gives one dialog and true both times, while MAPPING_EXCEPTION
        // (3) gives false.
        boolean result = true;
        if (!handledCodes.contains(code)) {
            switch (code) {
                case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
                    BlockActionDialog.newInstanceNoIntenret().show(activity.getSupportFragmentManager(), "BlockActionDialog");
                    handledCodes.add(code);
                    break;
                case ExceptionManager.ErrorCode.NETWORK_EXCEPTION:
                    showDialog(R.string.exception_title_network_resource_corrupted,
                            R.string.exception_message_network_resource_corrupted);
                    handledCodes.add(code);
                    break;
                default:
                    result = false;
            }
        }

        return result;
    }

    @Override
    public void handleOffline() {
    }

    protected void showDialog(int titleId, int messageId) {
        // The tag lookup stops a second ExceptionDialog from stacking on one already shown.
        // Failures from show, such as calling it after state was saved, are printed and swallowed.
        ExceptionDialog dialog = (ExceptionDialog) activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (dialog == null) {
            try {
                ExceptionDialog.newInstance(titleId, messageId).show(activity.getSupportFragmentManager(), DIALOG_TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reset() {
        ExceptionDialog dialog = null;
        try {
            dialog = (ExceptionDialog) activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the dialog under DIALOG_TAG is dismissed. The blocking dialog shown for
        // NETWORK_UNAVAILABLE uses a different tag and stays open.
        if (dialog != null) {
            dialog.dismiss();
        }
        handledCodes.clear();
    }
}
