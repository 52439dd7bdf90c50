/*
 * Builds a themed alert dialog with a custom title, a text body and three buttons, and reports
 * which button was tapped to the hosting activity. The title, text and button labels are string
 * resource ids stored in the fragment arguments by newInstance, so a recreated fragment rebuilds
 * the same dialog from them. onCreateDialog binds the activity as the PurchaseInfoDialogCallback
 * before prepareDialog wires each button to a handler. Each handler forwards a fixed option value,
 * and does so only when a callback is bound.
 */
package com.galvadex.telefm.util.dialog.purchaseinfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.dialog.DialogTextProvider;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;
import com.galvadex.telefm.util.themes.AppTheme;

public class PurchaseInfoDialog extends FragmentDialogBase {
    public static final String TAG = "PurchaseInfoDialog_TAG";
    public static final String TITLE_KEY = "title_key";
    public static final String TEXT_KEY = "text_key";
    public static final String FIRST_OPTION_KEY = "first_option_key";
    public static final String SECOND_OPTION_KEY = "second_option_key";
    public static final String THIRD_OPTION_KEY = "third_option_key";
    /**
     * These values are what the callback receives: OPTION_FIRST comes from the positive button,
     * OPTION_SECOND from the negative button and OPTION_THIRD from the neutral button.
     */
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;
    public static final int OPTION_THIRD = 2;

    /**
     * Set in onCreateDialog and left null when the activity does not implement the interface; in
     * that case the button handlers report nothing.
     */
    private PurchaseInfoDialogCallback purchaseInfoDialogCallback;

    /**
     * Each argument must be a real string resource id, because prepareDialog resolves every one
     * with getString when the dialog is built.
     */
    public static PurchaseInfoDialog newInstance(int titleRes, int textRes,
                                                 int firstOptionNameRes, int secondOptionNameRes, int thirdOptionNameRes){
        PurchaseInfoDialog purchaseInfoDialog = new PurchaseInfoDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleRes);
        args.putInt(TEXT_KEY, textRes);
        args.putInt(FIRST_OPTION_KEY, firstOptionNameRes);
        args.putInt(SECOND_OPTION_KEY, secondOptionNameRes);
        args.putInt(THIRD_OPTION_KEY, thirdOptionNameRes);
        purchaseInfoDialog.setArguments(args);
        return purchaseInfoDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The callback is looked up again each time a dialog is created, so a fragment recreated
        // under a new activity reports to that activity rather than to the old one.
        if (getActivity() instanceof PurchaseInfoDialogCallback) {
            purchaseInfoDialogCallback = (PurchaseInfoDialogCallback) getActivity();
        }
        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        // The labels are resolved in a fixed order: TITLE_KEY goes to the custom title view,
        // TEXT_KEY to the body view, then the first, second and third option keys go to the
        // positive, negative and neutral buttons.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme())
                        .setCustomTitle(DialogTitleProvider.get(getActivity(), getString(getArguments().getInt(TITLE_KEY))))
                        .setView(DialogTextProvider.get(getActivity(), getString(getArguments().getInt(TEXT_KEY))))
                        .setPositiveButton(getString(getArguments().getInt(FIRST_OPTION_KEY)),
                                (DialogInterface dialog, int which) -> doOnFirstEvent())
                        .setNegativeButton(getString(getArguments().getInt(SECOND_OPTION_KEY)),
                                (DialogInterface dialog, int which) -> doOnSecondEvent())
                .setNeutralButton(getString(getArguments().getInt(THIRD_OPTION_KEY)),
                        (DialogInterface dialog, int which) -> doOnThirdEvent());

        Dialog dialog = builder.create();
        // The size correction is applied to the created AlertDialog before it is handed back to
        // the fragment, and then onDialogCreated receives the same instance.
        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), (AlertDialog) dialog);
        onDialogCreated(dialog);
        return dialog;
    }

    private void doOnFirstEvent() {
        if (purchaseInfoDialogCallback != null) {
            purchaseInfoDialogCallback.onPurchaseInfoDialogCallBack(OPTION_FIRST);
        }
    }

    private void doOnSecondEvent() {
        if (purchaseInfoDialogCallback != null) {
            purchaseInfoDialogCallback.onPurchaseInfoDialogCallBack(OPTION_SECOND);
        }
    }


    private void doOnThirdEvent() {
        if (purchaseInfoDialogCallback != null) {
            purchaseInfoDialogCallback.onPurchaseInfoDialogCallBack(OPTION_THIRD);
        }
    }


    /**
     * Implemented by the host activity to receive OPTION_FIRST, OPTION_SECOND or OPTION_THIRD.
     */
    public interface PurchaseInfoDialogCallback {
        void onPurchaseInfoDialogCallBack(int option);
    }
}
