/*
 * Shows a single-button notice dialog whose title and text come from string resource IDs that the
 * static factories store in the fragment arguments. onCreateDialog turns those IDs into custom
 * title and text views, sizes the window and returns the dialog. On dismissal, onDismiss can
 * report an event ID to the host activity. It does so only if the factory asked for a callback and
 * the activity implements BlockActionDialogEventListener.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.ui.start_screens.BlockActionDialogEventListener;
import com.galvadex.telefm.util.themes.AppTheme;

public class BlockActionDialog extends FragmentDialogBase {

    /**
     * Argument keys. The two callback keys are written only when a callback is requested, so
     * readers must supply defaults.
     */
    public static final String TITLE_KEY = "title_key";
    public static final String TEXT_KEY = "text_key";
    public static final String CALLBACK_KEY = "callback_key";
    public static final String CALLBACK_EVENT_KEY = "callback_event_key";

    public static BlockActionDialog newInstanceNoIntenret() {
        return newInstance(R.string.offline_dialog_no_internet_title, R.string.offline_dialog_no_internet_text);
    }

    /**
     * callBackEventKey is the ID handed to onEventEnded when this dialog is dismissed.
     */
    public static BlockActionDialog newInstanceNoInternetWithCallBack(int callBackEventKey) {
        return newInstance(R.string.offline_dialog_no_internet_title, R.string.offline_dialog_no_internet_text, true, callBackEventKey);
    }

    public static BlockActionDialog newInstanceOfflineSchedule() {
        return newInstance(R.string.offline_dialog_title, R.string.offline_dialog_text);
    }

    public static BlockActionDialog newInstanceTurnOnInternet() {
        return newInstance(R.string.offline_dialog_no_internet_title, R.string.offline_dialog_text_settings);
    }

    public static BlockActionDialog newInstance(int titleID, int textID) {
        return newInstance(titleID, textID, false, 0);
    }

    /**
     * Only resource IDs go into the Bundle; the text is resolved later in onCreateDialog. When
     * withCallBack is false, eventID is dropped and neither callback key is stored, as with
     * newInstance(titleID, textID).
     */
    public static BlockActionDialog newInstance(int titleID, int textID, boolean withCallBack, int eventID) {
        BlockActionDialog fragment = new BlockActionDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleID);
        args.putInt(TEXT_KEY, textID);
        if (withCallBack) {
            args.putBoolean(CALLBACK_KEY, true);
            args.putInt(CALLBACK_EVENT_KEY, eventID);
        }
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
        // The OK button has no listener. The AlertDialog dismisses itself on click, and that still
        // reaches onDismiss below.
        builder.setCustomTitle(DialogTitleProvider.get(getActivity(), getActivity().getString(getArguments().getInt(TITLE_KEY))))
                .setView(DialogTextProvider.get(getActivity(), getActivity().getString(getArguments().getInt(TEXT_KEY))))
                .setPositiveButton(getString(R.string.ok), null);

        Dialog dialog = builder.create();
        // Sized right after create(): full width on phones, a fixed dimension on tablets, and
        // wrapped height on both.
        CorrectDialogSizeUtils.correctStandardDialogSize(getContext(), (AlertDialog) dialog);
        onDialogCreated(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal, whether by OK or by cancelling, ends here and may trigger the callback.
        doOnEventEnd();
    }

    private void doOnEventEnd() {
        // Both conditions must hold. A dialog built without a callback never notifies, and a host
        // that does not implement the listener is skipped rather than cast. getBoolean returns
        // false when the key is absent.
        if (getArguments().getBoolean(CALLBACK_KEY, false) &&
                getActivity() instanceof BlockActionDialogEventListener) {

            BlockActionDialogEventListener listener = (BlockActionDialogEventListener) getActivity();
            int eventId = getArguments().getInt(CALLBACK_EVENT_KEY);
            listener.onEventEnded(eventId);
        }
    }
}
