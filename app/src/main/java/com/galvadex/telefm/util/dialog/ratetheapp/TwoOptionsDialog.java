/*
 * Shows a two-button alert for a caller-chosen request code and reports that code to the host
 * activity through TwoOptionsCallback, together with OPTION_FIRST, OPTION_SECOND or
 * OPTION_BACK_PRESSED. newInstance stores string resource ids and the request in the arguments.
 * onCreateDialog reads the request and captures the callback before prepareDialog builds the
 * dialog. The request code lets one host tell several such dialogs apart, as RateTheAppHelper does
 * for its two questions.
 */
package com.galvadex.telefm.util.dialog.ratetheapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.dialog.DialogTextProvider;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;
import com.galvadex.telefm.util.themes.AppTheme;

public class TwoOptionsDialog extends FragmentDialogBase {

    public static final String TAG = "TwoOptionsDialog_TAG";

	/**
	 * Default when no request is given; while request holds this value, no callback is sent.
	 */
	public static final int NO_REQUEST           = -1000;

    public static final int OPTION_FIRST         = 0;
    public static final int OPTION_SECOND        = 1;
    /**
     * Kept apart from the button codes 0 and 1, so a back press can't be mistaken for a choice.
     */
    public static final int OPTION_BACK_PRESSED  = 10;

    public static final String REQUEST_KEY = "request_key";
    public static final String TITLE_KEY   = "title_key";
    public static final String TEXT_KEY    = "text_key";

    public static final String FIRST_OPTION_KEY  = "first_option_key";
    public static final String SECOND_OPTION_KEY = "second_option_key";

    private int request = NO_REQUEST;

    private TwoOptionsCallback twoOptionsCallback;

    public static TwoOptionsDialog newInstance(int request, int title, int text, int firstOption, int secondOption) {
        TwoOptionsDialog f = new TwoOptionsDialog();
        Bundle args = new Bundle();

        args.putInt(REQUEST_KEY, request);
        args.putInt(TITLE_KEY, title);
        args.putInt(TEXT_KEY, text);
        args.putInt(FIRST_OPTION_KEY, firstOption);
        args.putInt(SECOND_OPTION_KEY, secondOption);

        f.setArguments(args);
        return f;
    }

    /**
     * Variant without TEXT_KEY, so prepareDialog adds no body view.
     */
    public static TwoOptionsDialog newInstance(int request, int title, int firstOption, int secondOption) {
        TwoOptionsDialog f = new TwoOptionsDialog();
        Bundle args = new Bundle();

        args.putInt(REQUEST_KEY, request);
        args.putInt(TITLE_KEY, title);
        args.putInt(FIRST_OPTION_KEY, firstOption);
        args.putInt(SECOND_OPTION_KEY, secondOption);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments here, so the value is restored after the fragment is recreated
        // even though the field itself resets.
        request = getArguments().getInt(REQUEST_KEY, NO_REQUEST);

        if (getActivity() instanceof TwoOptionsCallback)
            twoOptionsCallback = (TwoOptionsCallback) getActivity();

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());

        dlgAlert.setCustomTitle(DialogTitleProvider.get(getActivity(), getString(getArguments().getInt(TITLE_KEY))));

        if( getArguments( ).containsKey( TEXT_KEY ) ) // диалог может быть без текста
          dlgAlert.setView     (DialogTextProvider.get (getActivity (), getString (getArguments ().getInt (TEXT_KEY))));

        // Buttons are swapped against their keys. The positive button shows the second option's
        // label and reports OPTION_SECOND, and the negative button shows the first option's label
        // and reports OPTION_FIRST.
        dlgAlert.setPositiveButton(getString(getArguments().getInt(SECOND_OPTION_KEY)),
                (DialogInterface di, int ii) -> {
                    doOnSecondEvent();
                })

                .setNegativeButton(getString(getArguments().getInt(FIRST_OPTION_KEY)),
                        (DialogInterface di, int ii) -> {
                            doOnFirstEvent();
                        });

        AlertDialog dialog = dlgAlert.create ();
        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), dialog);

        onDialogCreated(dialog);

        // Outside touches can't close the dialog, so it ends through a button or back, and each of
        // these is reported.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBackPressed = false;
                // Back reports OPTION_BACK_PRESSED, dismisses the fragment and returns true to
                // consume the key. Other keys fall through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isBackPressed = true;

                    doOnBackPressed ();
                    dismiss ();
                }

                return isBackPressed;
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        doOnEventEnd();
    }

    private void doOnEventEnd(){
    }

    /**
     * Each doOn method sends nothing if the host lacks the callback or no request was given.
     */
    private void doOnFirstEvent(){
        if (twoOptionsCallback != null && request != NO_REQUEST)
            twoOptionsCallback.onTwoOptionsCallBack (request, OPTION_FIRST);
    }

    private void doOnSecondEvent(){
        if (twoOptionsCallback != null && request != NO_REQUEST)
            twoOptionsCallback.onTwoOptionsCallBack (request, OPTION_SECOND);
    }

    private void doOnBackPressed(){
        if (twoOptionsCallback != null && request != NO_REQUEST)
            twoOptionsCallback.onTwoOptionsCallBack (request, OPTION_BACK_PRESSED);
    }

    /**
     * Implemented by the host activity; request is the code given to newInstance.
     */
    public interface TwoOptionsCallback {
		public void onTwoOptionsCallBack(int request, int option);
	}
}
