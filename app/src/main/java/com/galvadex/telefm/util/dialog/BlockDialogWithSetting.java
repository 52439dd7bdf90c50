/*
 * Fragment dialog that shows a padded text body, taken from a string resource ID in its arguments.
 * It has a settings button that opens the system Wi-Fi settings and a close button. It has no
 * title and reports nothing back to its host.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.themes.AppTheme;

public class BlockDialogWithSetting extends FragmentDialogBase {

    public static final String TEXT_KEY = "text_key";

    public static BlockDialogWithSetting newInstance(int textID) {
        BlockDialogWithSetting fragment = new BlockDialogWithSetting();
        Bundle args = new Bundle();
        args.putInt(TEXT_KEY, textID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        // The true flag selects the DialogTextProvider overload that pads the text view. The close
        // button has a null listener and only dismisses.
        builder.setView(DialogTextProvider.get(getActivity(), getActivity().getString(getArguments().getInt(TEXT_KEY)), true))
                .setPositiveButton(getString(R.string.offline_dialog_button_settings), (dialog, id) -> {
                    // Launched through the fragment's own startActivity; the dialog closes on its
                    // own after the click.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                })
                .setNegativeButton(getString(R.string.offline_dialog_button_close), null);

        Dialog dialog = builder.create();
        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), (AlertDialog) dialog);
        onDialogCreated(dialog);
        return dialog;
    }
}
