/*
 * An alert dialog whose title and message are string resource ids stored in the fragment
 * arguments. Because of this, the fragment manager can recreate it with the same text. Build it
 * with newInstance, which fills the argument bundle. Its only button dismisses it.
 */
package com.galvadex.telefm.ui.base.exception;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.galvadex.telefm.util.view.FragmentUtils;

public class ExceptionDialog extends DialogFragment {

    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY = "message";

    public static ExceptionDialog newInstance(int title, int message) {
        return FragmentUtils.prepare(new ExceptionDialog(),
                bundle -> {
                    bundle.putInt(TITLE_KEY, title);
                    bundle.putInt(MESSAGE_KEY, message);
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The stored ints are resource ids, so the int overloads of setTitle and setMessage
        // resolve them to text.
        return builder.setTitle(getArguments().getInt(TITLE_KEY))
                .setMessage(getArguments().getInt(MESSAGE_KEY))
                .setPositiveButton("OK", (DialogInterface dialog, int id) ->
                        dismiss()
                )
                .create();
    }

}
