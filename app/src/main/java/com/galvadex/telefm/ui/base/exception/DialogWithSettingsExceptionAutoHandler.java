/*
 * Replaces the parent's handling. Only OFFLINE_MODE produces UI: a settings dialog whose text
 * resource can be set, shown once until reset. The shown flag is saved through onSaveInstanceState
 * and read back by the Bundle constructors, so it survives activity recreation. Four other codes
 * are claimed silently by returning true, and all remaining codes return false. reset also
 * dismisses the parent's tagged dialog and clears handled codes.
 */
package com.galvadex.telefm.ui.base.exception;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.dialog.BlockDialogWithSetting;

public class DialogWithSettingsExceptionAutoHandler extends DialogExceptionHandler {

    private static final String EXCEPTION_DIALOG_HAS_SHOWN = "exceptionDialogHasShown";

    private boolean exceptionDialogHasShown = false;
    /**
     * String resource id for the offline dialog text. It defaults to offline_dialog_text_settings.
     */
    private int offlineTextId;

    public DialogWithSettingsExceptionAutoHandler(AppCompatActivity activity) {
        super(activity);
        offlineTextId = R.string.offline_dialog_text_settings;
    }

    public DialogWithSettingsExceptionAutoHandler(AppCompatActivity activity, Bundle savedInstanceState, int offlineTextId) {
        super(activity);
        this.offlineTextId = offlineTextId;
        // Without the key, or with a null bundle, the flag keeps its false default.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXCEPTION_DIALOG_HAS_SHOWN)) {
            exceptionDialogHasShown = savedInstanceState.getBoolean(EXCEPTION_DIALOG_HAS_SHOWN);
        }
    }

    public DialogWithSettingsExceptionAutoHandler(AppCompatActivity activity, Bundle savedInstanceState) {
        this(activity, savedInstanceState, R.string.offline_dialog_text_settings);
    }

    @Override
    public boolean handle(int code) {
        boolean result = true;
        if (!handledCodes.contains(code)) {
            switch (code) {
                case ExceptionManager.ErrorCode.OFFLINE_DB_NOT_READY:
                case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
                case ExceptionManager.ErrorCode.NETWORK_EXCEPTION:
                case ExceptionManager.ErrorCode.OFFLINE_DB_OUTDATED:
                    // These codes return true, so the manager treats them as handled. Nothing is
                    // shown and they are not added to handledCodes.
                    break;
                case ExceptionManager.ErrorCode.OFFLINE_MODE:
                    if (!exceptionDialogHasShown) {
                        try {
                            BlockDialogWithSetting dialog = BlockDialogWithSetting.newInstance(offlineTextId);
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.add(dialog, "BlockActionDialog");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity saved its state, where show would throw. In that case the
                            // dialog may be missing after a restore.
                            transaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Set even when adding the dialog threw, so a failed attempt is not
                        // retried until reset.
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

    /**
     * The host must call this from its own onSaveInstanceState and pass that bundle back to the
     * constructor, or the flag is lost on recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXCEPTION_DIALOG_HAS_SHOWN, exceptionDialogHasShown);
    }
}
