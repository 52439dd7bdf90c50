/*
 * Confirmation dialog with only OK and Cancel buttons that reports the user's choice, tagged with
 * an integer ID, to a Callback. The static helpers decide where the Callback lives: either a
 * target fragment or the host activity, the latter marked by an extra argument flag.
 * onCreateDialog reads the ID and resolves the Callback before prepareDialog builds the buttons.
 * Cancelling the dialog is reported the same way as pressing Cancel.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.util.themes.AppTheme;

public class CancelRecommendationDialog extends FragmentDialogBase {

    private static final String TAG = "CancelRecommendationDialog_tag";

    private static final String ID_KEY = "id_key";
    private static final String IS_CALLBACK_ACTIVITY_KEY = "is_callback_activity_key";

    /**
     * The Callback will be taken from targetFragment, which must implement Callback.
     */
    public static CancelRecommendationDialog newInstance(Fragment targetFragment, int id) {
        CancelRecommendationDialog instance = new CancelRecommendationDialog();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        instance.setArguments(args);
        instance.setTargetFragment(targetFragment, 0);
        return instance;
    }

    /**
     * Only the presence of IS_CALLBACK_ACTIVITY_KEY matters, not its value; it routes the Callback
     * to the host activity.
     */
    public static CancelRecommendationDialog newInstance(int id) {
        CancelRecommendationDialog instance = new CancelRecommendationDialog();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        args.putBoolean(IS_CALLBACK_ACTIVITY_KEY, true);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The fragment tag is TAG plus the ID, e.g. ID 7 gives CancelRecommendationDialog_tag7, so
     * dialogs for different IDs get distinct tags.
     */
    public static void showCancelRecommendationDialog(Fragment parentFragment, int id) {
        CancelRecommendationDialog.newInstance(parentFragment, id)
                .show(parentFragment.getFragmentManager(), TAG + id);
    }

    public static void showCancelRecommendationDialog(FragmentActivity activity, int id) {
        CancelRecommendationDialog.newInstance(id)
                .show(activity.getSupportFragmentManager(), TAG + id);
    }

    /**
     * Both are set in onCreateDialog and used by the button listeners and onCancel.
     */
    private Callback callback;
    private int id;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Callback is resolved again each time the dialog is created, so after recreation it
        // points at the current activity or target fragment.
        id = getArguments().getInt(ID_KEY);

        if (getArguments().containsKey(IS_CALLBACK_ACTIVITY_KEY)) {
            try {
                callback = (Callback) getActivity();
            } catch (ClassCastException e) {
                // A host that does not implement Callback fails here with a ClassCastException
                // naming the host.
                throw new ClassCastException(getActivity().toString()
                        + " must implement TitleAndTextDialog.Callback");
            }
        } else {
            try {
                callback = (Callback) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString()
                        + " must implement TitleAndTextDialog.Callback");
            }
        }

        return prepareDialog();
    }

    @NonNull
    private Dialog prepareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), AppTheme.getInstance().getCurrentDialogTheme());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                callback.onTitleAndTextDialogPositive(id);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                callback.onTitleAndTextDialogNegative(id);
            }
        });

        Dialog dialog = builder.create();
        // With a null anchor only width and height change, and the window keeps its default
        // position.
        CorrectDialogSizeUtils.correctPopupLikeDialogSize(getContext(), (AlertDialog) dialog, null);
        onDialogCreated(dialog);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // A back press or outside touch reports the same negative result as the Cancel button.
        callback.onTitleAndTextDialogNegative(id);
    }

    /**
     * Inflates dialog_text without attaching it to parent and returns its root.
     */
    private View inflate(LayoutInflater inflater, ViewGroup parent) {
        View content = inflater.inflate(R.layout.dialog_text, parent, false);
        TextView textView = (TextView) content.findViewById(R.id.content_text);
        return content;
    }

    /**
     * Both methods receive the ID given to the factory, so one listener can serve several dialogs.
     */
    public interface Callback {
        void onTitleAndTextDialogPositive(int id);

        void onTitleAndTextDialogNegative(int id);
    }
}
