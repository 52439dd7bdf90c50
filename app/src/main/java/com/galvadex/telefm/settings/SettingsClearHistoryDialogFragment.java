/*
 * Shows a yes/no dialog warning about clearing history and passes both button clicks to one
 * caller-supplied listener.
 */
package com.galvadex.telefm.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galvadex.telefm.R;

public class SettingsClearHistoryDialogFragment extends DialogFragment {

    /**
     * Shared by both buttons; the listener tells them apart by its which argument.
     */
    private DialogInterface.OnClickListener mOnClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getStringArray(R.array.settings_main_titles)[3])
                .setPositiveButton(android.R.string.yes, mOnClickListener)
                .setNegativeButton(android.R.string.no, mOnClickListener)
                .setMessage(R.string.settings_clear_history_warning_title);
        return adb.create();
    }

    /**
     * Call before the dialog is shown, as onCreateDialog reads the field then.
     */
    public void setOnClickListener(DialogInterface.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

}
