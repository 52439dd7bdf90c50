/*
 * Shows a dialog for the two network codes. Both codes share one shown flag, so at most one dialog
 * appears between resets, for whichever code arrives first. Each code is still recorded in
 * handledCodes and returns true. The flag is persisted through onSaveInstanceState and the Bundle
 * constructor. reset clears the flag and the handled codes and dismisses the tagged
 * ExceptionDialog.
 */
package com.galvadex.telefm.ui.base.exception;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.dialog.BlockDialogWithSetting;

public class DialogWithSettingsExceptionHandler extends DialogExceptionHandler {

    private static final String EXCEPTION_DIALOG_HAS_SHOWN = "exceptionDialogHasShown";

    private boolean exceptionDialogHasShown = false;

    public DialogWithSettingsExceptionHandler(AppCompatActivity activity) {
        super(activity);
    }

    public DialogWithSettingsExceptionHandler(AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity);
        if (savedInstanceState != null && savedInstanceState.containsKey(EXCEPTION_DIALOG_HAS_SHOWN)) {
            exceptionDialogHasShown = savedInstanceState.getBoolean(EXCEPTION_DIALOG_HAS_SHOWN);
        }
    }

    @Override
    public boolean handle(int code) {
        boolean result = true;
        if (!handledCodes.contains(code)) {
            switch (code) {
                case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
                    // Example: NETWORK_UNAVAILABLE shows the settings dialog. A later
                    // NETWORK_EXCEPTION is only recorded and shows nothing.
                    if (!exceptionDialogHasShown) {
                        try {
                            BlockDialogWithSetting.newInstance(R.string.offline_dialog_text_settings)
                                    .show(activity.getSupportFragmentManager(), "BlockActionDialog");
                            // Set inside the try, so if show throws the flag stays false. This
                            // code is still marked handled, but the other network code can still
                            // show a dialog.
                            exceptionDialogHasShown = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handledCodes.add(code);
                    break;
                case ExceptionManager.ErrorCode.NETWORK_EXCEPTION:
                    if (!exceptionDialogHasShown) {
                        showDialog(R.string.exception_title_network_resource_corrupted,
                                R.string.exception_message_network_resource_corrupted);
                        // Set even when showDialog found an existing dialog or swallowed a
                        // failure.
                        exceptionDialogHasShown = true;
                    }
                    handledCodes.add(code);
                    break;
                default:
                    result = false;
            }
        }

        return result;
    }

    @Override
    public void reset() {
        super.reset();
        exceptionDialogHasShown = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXCEPTION_DIALOG_HAS_SHOWN, exceptionDialogHasShown);
    }
}
