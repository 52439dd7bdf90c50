/*
 * Shows a confirmation built from a number and a channel title passed in the fragment arguments.
 * OK calls inform() on the parent fragment, which must be a TitleDialogFragment, and Cancel just
 * closes the dialog.
 */
package com.galvadex.telefm.ui.channel.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.WindowManager;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;

public class SameChannelDialog extends AppCompatDialogFragment {
    private static final String NUMBER = "number";
    private static final String TITLE = "title";

    /**
     * The values go into the argument Bundle so they survive the fragment being recreated;
     * onCreateDialog reads them back under the same keys.
     */
    public static SameChannelDialog newInstance(String number, String channelTitle) {
        Bundle args = new Bundle();
        args.putString(NUMBER, number);
        args.putString(TITLE, channelTitle);
        SameChannelDialog fragment = new SameChannelDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        // Button colors are set here because AlertDialog buttons exist only once the dialog has
        // been shown.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.clear_blue));
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.clear_blue));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.same_number_dialog_title)
                .setMessage(getString(R.string.same_number_dialog_text, getArguments().getString(NUMBER), getArguments().getString(TITLE)))
                .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                    ((TitleDialogFragment)getParentFragment()).inform();

                })
                .setNegativeButton(getString(R.string.cancel), null);
        Dialog dialog = builder.create();
        // Asks for the soft keyboard to be visible when the dialog window opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), (AlertDialog) dialog);
        return dialog;

    }
}
